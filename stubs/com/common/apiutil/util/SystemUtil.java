// Stand-in for the Telpo device SDK's com.common.apiutil.util.SystemUtil (not served by any
// registry). Written from this project's caller (com/common/apiutil/decode/HardReader2Dept), which
// calls it before reaching the device service by reflection. The JVM that runs this program has
// no hidden-API list, so there is no limit to lift.
package com.common.apiutil.util;

public class SystemUtil {

    public static void releaseReflectionLimit() {
    }
}
