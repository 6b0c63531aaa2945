// Stand-in for the HCD POS SDK's com.lanrolor.hcdpos.scannermanager.scannermodules.ScannerModulesValues
// (not served by any registry). Written from this project's caller (lanrolor ScannerModules). It
// knows no module names: every name maps to "other modules" (ScannerModules' own fallback) and
// none supports updates.
package com.lanrolor.hcdpos.scannermanager.scannermodules;

class ScannerModulesValues {

    static String mapModuleNameToType(String moduleName) {
        return "other modules";
    }

    static boolean isScannerModuleUpdateSupport(String moduleName) {
        return false;
    }
}
