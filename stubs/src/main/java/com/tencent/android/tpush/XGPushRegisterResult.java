// Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: the result
// of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
