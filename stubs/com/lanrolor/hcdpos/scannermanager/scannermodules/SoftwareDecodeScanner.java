// Stand-in for the HCD POS SDK's software decode module com.lanrolor.hcdpos.scannermanager.
// scannermodules.SoftwareDecodeScanner (not served by any registry). Written from this project's
// caller (lanrolor ScannerModules). No software decode module is installed here, so the name is
// "unknown" and every module operation answers "not-support" / -900, the values ScannerModules
// itself uses for that case.
package com.lanrolor.hcdpos.scannermanager.scannermodules;

class SoftwareDecodeScanner {

    static String getSoftwareModuleName() {
        return "unknown";
    }

    static String getSoftwareModuleSoftwareVersion(String moduleName) {
        return "not-support";
    }

    static int verifySoftwareModuleSoftwareVersion(String moduleName) {
        return -900;
    }

    static int updateSoftwareModule(boolean isForced) {
        return -900;
    }

    static int checkSoftwareModuleUpdateFile(String moduleName) {
        return -900;
    }

    static String getSoftwareModuleUpdateFileName(String moduleName) {
        return "not-support";
    }
}
