/*
 * Names the path, form keys, ad type codes and content type used by the ad loaders' POST requests.
 */
package photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils;

public class AdsApiConstants {

    public final static String GET_AD_PATH="getad.php";
    public final static String KEY_PACKAGE_NAME = "packagename";

    public final static String KEY_AD_TYPE = "adtype";
    public final static String AD_TYPE_1="1"; //grid ads
    public final static String AD_TYPE_2="2"; //back dialog ads
    public final static String AD_TYPE_5="5"; //list ads
    public final static String AD_TYPE_3="3";

    public final static String KEY_FROM_PACKAGE_NAME = "frompackagename";
    public final static String KEY_CLICKED_PACKAGE_NAME = "clickedpackagename";

    /**
     * Returned by each request's getBodyContentType so the params map is sent as a URL-encoded
     * form body.
     */
    public final static String CONTENT_TYPE_FORM="application/x-www-form-urlencoded; charset=UTF-8";
}
