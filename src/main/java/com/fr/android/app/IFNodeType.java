/*
 * Maps the integer node types of the folder tree to enum values, display names and the activity
 * that opens a node. The N_ constants repeat the values passed to each constant's constructor, and
 * every switch here compares against them, so both must change together. makeNodeTypeInt and the
 * two-argument isUnknown also check the type string from the server, and accept the CPR code only
 * when that string equals cpr.
 */
package com.fr.android.app;

import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivity4BI;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;

public enum  IFNodeType {
	DIR(0),
	CPR(1),
	CPT(2),
	URL(3),
	FRM(4),
    BI(7),
	NULL(-1);

    /**
     * Numeric code of the constant. toInt, isSameType and toString read it, and praseType can
     * replace it.
     */
    private int index ;

    private static final int N_DIR = 0;
    private static final int N_CPR = 1;
    private static final int N_CPT = 2;
    private static final int N_URL = 3;
    private static final int N_FRM = 4;
    private static final int N_BI = 7;

    private IFNodeType(int value){
        index = value;
    }

    /**
     * Overwrites the code of this shared constant, so every holder of it sees the new value
     * through toInt and toString.
     */
    public void praseType(int i){
        index = i;
    }

    public int toInt(){
        return index;
    }

    /**
     * 根据nodeType和path的值决定用哪个activity显示
     */
    public static Class class4Activity(int nodeType, String url){
        // Returns null for directories and for any code without a case, so the caller has no
        // activity to start.
        Class result = null;
        switch (nodeType){
            case N_DIR:{
                result = null;
                break;
            }
            case N_CPR:{
                result = IFReportActivity.class;
                break;
            }
            case N_CPT:{
                result = IFReportActivity.class;
                break;
            }
            case N_FRM: {
                result = IFFormActivity.class;
                break;
            }
            //存在导航节点不是CPR或者CPT
            case N_URL: {
                // The checks run in order, so a url containing both .frm and .cpt opens the form
                // viewer. A BI url needs both op=fr_bi and cmd=bi_init, and any other url falls
                // back to the web view.
                if (url.contains(".frm")){
                    result = IFFormActivityWithPath.class;
                }else if(url.contains(".cpt")){
                    result = IFReportActivityWithPath.class;
                }else if(url.contains("op=fr_bi") && url.contains("cmd=bi_init")){
                    result = IFFormActivity4BI.class;
                }else{
                    result = IFWebViewActivity.class;
                }
                break;
            }
            case N_BI:{
                result = IFFormActivity4BI.class;
                break;
            }
            default:{
                result = null;
            }
        }
        return result;
    }

    public static IFNodeType makeNodeType(int nodeType){
        // Codes without a case, such as 5, 6 or -1, give NULL.
        IFNodeType type = IFNodeType.NULL;
        switch (nodeType){
            case N_DIR: {
                type = IFNodeType.DIR;
                break;
            }
            case N_CPR: {
                type = IFNodeType.CPR;
                break;
            }
            case N_CPT: {
                type = IFNodeType.CPT;
                break;
            }
            case N_URL: {
                type = IFNodeType.URL;
                break;
            }
            case N_FRM: {
                type = IFNodeType.FRM;
                break;
            }
            case N_BI:{
                type = IFNodeType.BI;
                break;
            }
        }
        return type;
    }

    /**
     * 直接返回int类型减少类型转换
     */
    public static int makeNodeTypeInt(int nodeType,String nodeTypeFromService){
        int result = IFNodeType.NULL.toInt();
        switch (nodeType){
            case -1:
                break;
            case N_DIR:
                result = IFNodeType.DIR.toInt();
                break;
            case N_CPR:
                // The CPR code counts only when the server string equals cpr; otherwise the result
                // stays -1, which matches the two-argument isUnknown.
                if(IFComparatorUtils.equals(nodeTypeFromService, "cpr")){
                    result = IFNodeType.CPR.toInt();
                }
                break;
            case N_CPT:
            	// The CPT code becomes FRM unless the server string is cpt, so (2, "frm") gives 4.
            	if(IFComparatorUtils.equals(nodeTypeFromService, "cpt")){
                    result = IFNodeType.CPT.toInt();
                }else{
                	result = IFNodeType.FRM.toInt();
                }
                break;
            case N_FRM:
                result = IFNodeType.FRM.toInt();
                break;
            case N_URL:
                result = IFNodeType.URL.toInt();
                break;
            case N_BI:
                result = IFNodeType.BI.toInt();
                break;
        }
        return result;
    }

    public boolean isSameType(IFNodeType nodeType){
        // Compares codes rather than identity, so it follows any change made by praseType.
        return index == nodeType.toInt();
    }

    public static boolean isUnknown(int nodeType){
        // Only the sign is checked, so unmapped positive codes such as 5 do not count as unknown
        // here.
        return nodeType < 0;
    }

    public static boolean isUnknown(int nodeType, String nodeTypeFromService){
        return (nodeType == N_CPR && !IFComparatorUtils.equals(nodeTypeFromService, "cpr")) || nodeType < 0;
    }

    @Override
    public String toString() {
        // Names come from index rather than name(), so an unmapped code prints NULL.
        String result = null;
        switch (index) {
            case N_DIR:
                result = "DIR";
                break;
            case N_CPR:
                result = "CPR";
                break;
            case N_CPT:
                result = "CPT";
                break;
            case N_URL:
                result = "URL";
                break;
            case N_FRM:
                result = "FRM";
                break;
            case N_BI:
                result = "BI";
                break;
            default:
                result = "NULL";
                break;
        }
        return result;
    }
}
