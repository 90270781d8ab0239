package BriviZo.Constants;

/**
 * 
 *  Example file definitions
 * 
 */

public class Examples {

    // Root name of examples
    public final static String EXP_ROOT_TITLE = "GeoDraw_example";

    // Postfix of example contents  -- file definition
    public final static String EXP_CMDS_TITLE = "Commands";
    public final static String EXP_RESULTS_TITLE = "Results";
    public final static String EXP_RESULT_PREFIX = "result";
    /**
     * Stored without a dot, so code that builds a file name must add the separator itself.
     */
    public final static String EXP_FILE_SURFIX = "exmp";
}
