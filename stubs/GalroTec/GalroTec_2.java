// Stand-in for the Aclas SDK's port base class GalroTec.GalroTec_2 (not served by any registry).
// Written from this project's callers: GalroTec/USBPort extends it and overrides type(), and
// norlavio/AclasPrinter passes it to its native open.
package GalroTec;

public abstract class GalroTec_2 {

    /**
     * The kind of port; USBPort answers 1.
     */
    public abstract int type();
}
