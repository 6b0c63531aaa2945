/*
 * Answers questions about the attached scanner module and drives its software updates by
 * delegating to SoftwareDecodeScanner and ScannerModulesValues. The module name is looked up
 * lazily and cached in a static field shared by all instances, so once a name other than "unknown"
 * is found it is not queried again. Most version, verify, update and file calls first require a
 * known name, update support and the "Software Modules" type, and otherwise return "not-support"
 * or -900.
 */
package com.lanrolor.hcdpos.scannermanager.scannermodules;

import android.content.Context;
import android.util.Log;

import com.lanrolor.hcdpos.utils.Values;

public class ScannerModules {

    private Context mContext;
    private final static String TAG ="HCDPOSJAR.ScannerModules";

    /**
     * Static, so the cached name is shared by every instance; "unknown" means not yet resolved and
     * makes checkScannerModuleName look it up.
     */
    private static String mModulesName = "unknown";

    public ScannerModules(Context context) {
        Log.d(TAG,"Scanner in hcdpos.jar Version: " + Values.getSDKVersion());
        mContext = context;
    }

    /**
     * Returns false only when the name is still "unknown" after a fresh lookup; a known name
     * returns true without calling out again.
     */
    public boolean checkScannerModuleName(){
        boolean bRet = true;
        if (mModulesName.equals("unknown")) {
            mModulesName = getScannerModuleName();
            if (mModulesName.equals("unknown")) {
                bRet = false;
            }
        }
        return bRet;
    }

    public String getModuleNameValue(){
        return mModulesName;
    }

    /**
     * Both branches return the name reported by SoftwareDecodeScanner; the known-name check only
     * decides whether it is logged, and the cache is not updated here.
     */
    public String getScannerModuleName(){
        String moduleName = SoftwareDecodeScanner.getSoftwareModuleName();
        if (!"unknown".equals(moduleName)) {
            Log.d(TAG,"getScannerModuleName Software moduleName: "+moduleName);
            return moduleName;
        }

        return moduleName;
    }

    /**
     * Returns "other modules" when no module name can be resolved.
     */
    public String getScannerModuleType(){
        if(checkScannerModuleName()){
            return ScannerModulesValues.mapModuleNameToType(mModulesName);
        }
        return "other modules";
    }

    public String getScannerModuleType(String moduleName){

        return ScannerModulesValues.mapModuleNameToType(moduleName);
    }

    public boolean isScannerModuleUpdateSupport(){
        return (checkScannerModuleName() &&
                ScannerModulesValues.isScannerModuleUpdateSupport(mModulesName));
    }

    public String getScannerModuleSoftwareVersion(){
        String version = "not-support";

        if ((checkScannerModuleName())
                && (ScannerModulesValues.isScannerModuleUpdateSupport(mModulesName))
                && getScannerModuleType().equals("Software Modules")) {
            version = SoftwareDecodeScanner.getSoftwareModuleSoftwareVersion(mModulesName);
        }

        return version;
    }

    public int verifyScannerModuleSoftwareVersion(){
        // -900 is returned when the module name cannot be resolved or the guards in the
        // one-argument overload fail.
        int ret = -900;

        if (checkScannerModuleName()){
            ret = verifyScannerModuleSoftwareVersion(mModulesName);
        }
        return ret;
    }

    public int verifyScannerModuleSoftwareVersion(String moduleName){
        int ret = -900;

        // The type check goes through getScannerModuleType(), which uses the cached module name,
        // not the moduleName argument; the argument only feeds the update-support check and the
        // verify call.
        if ((ScannerModulesValues.isScannerModuleUpdateSupport(moduleName))&&
                (getScannerModuleType().equals("Software Modules"))){
            ret = SoftwareDecodeScanner.verifySoftwareModuleSoftwareVersion(moduleName);
        }

        return ret;
    }

    public int updateScannerModule(boolean isForced){
        int ret = -900;

        // isForced skips only the update-support check; a known name and the "Software Modules"
        // type are still required.
        if ((checkScannerModuleName()) &&
                ((ScannerModulesValues.isScannerModuleUpdateSupport(mModulesName)) || (isForced)) &&
                (getScannerModuleType().equals("Software Modules"))){
            ret = SoftwareDecodeScanner.updateSoftwareModule(isForced);
        }
        return ret;
    }

    public int checkScannerModuleUpdateFile(){

        int ret = -900;

        if ((checkScannerModuleName()) &&
                (ScannerModulesValues.isScannerModuleUpdateSupport(mModulesName)) &&
                (getScannerModuleType().equals("Software Modules"))){
            ret = SoftwareDecodeScanner.checkSoftwareModuleUpdateFile(mModulesName);
        }

        return ret;
    }

    public String getScannerModuleUpdateFileName() {

        String ret = "not-support";

        if ((checkScannerModuleName()) &&
                (ScannerModulesValues.isScannerModuleUpdateSupport(mModulesName)) &&
                (getScannerModuleType().equals("Software Modules"))) {
            ret = SoftwareDecodeScanner.getSoftwareModuleUpdateFileName(mModulesName);
        }

        return ret;
    }

}
