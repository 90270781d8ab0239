/*
 * Integer codes 101 to 106 name the element kinds a sketch panel draws, with POINT and blue as
 * defaults and 5000 as the largest bound width and height.
 */
package BriviZo.Constants;

import java.awt.Color;

/*
 *  Constants used for SketchPanel
 */
public class SketcherConstants {

    public static final int POINT = 101;
    public static final int LINE = 102;
    public static final int SEGMENT = 103;
    public static final int RECTANGLE = 104;
    public static final int CIRCLE = 105;
    public static final int CURVE = 106;

    public static final int DEFAULT_ELEMENT_TYPE = POINT;
    public static final Color DEFAULT_ELEMENT_COLOR = Color.BLUE;
    public static final int MAX_BOUNDWIDTH = 5000;
    public static final int MAX_BOUNDHEIGHT = 5000;

}
