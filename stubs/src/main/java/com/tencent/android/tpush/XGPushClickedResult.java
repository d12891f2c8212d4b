// Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: a click on
// a notification that the service showed.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
