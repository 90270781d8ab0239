/*
 * Holds the fixed vocabulary shared across the program as static final fields, with no methods or
 * state of its own. Script command words are declared one by one and gathered in CMD_LIST.
 * Alongside them sit group keys, parse and error codes, internal file names, and variable and
 * shape type codes. The class also holds polynomial strings over coordinate variables such as a1
 * and a2 that express geometric relations. Callers compare against these values directly, so
 * changing a literal changes what any matching code accepts or produces.
 */
package BriviZo.Constants;

/**
 * General constants
 */
public class CommandConstants {
    /**
     * A plain literal, not computed from CMD_LIST.length; nothing in this class ties the two
     * together, so editing the list leaves this value as it is.
     */
    public final static int CMDCOUNT = 38;

    // command constant
    public final static String CMD_POINT = "point";
    public final static String CMD_FIXEDPOINT = "fixedpoint";
    public final static String CMD_POINTON = "pointon";
    public final static String CMD_POINTIN = "pointin";
    public final static String CMD_POINTOUT = "pointout";
    public final static String CMD_POINTONSAMESIDE = "pointonsameside";
    public final static String CMD_POINTONDIFFSIDE = "pointondiffside";
    public final static String CMD_CIRCUMCENTER = "circumcenter";
    public final static String CMD_CENTROID = "centroid";
    public final static String CMD_INTERSECTION = "intersection";
    public final static String CMD_MIDPOINT = "midpoint";
    public final static String CMD_INBISECTOR = "inbisector";
    public final static String CMD_ONPERPBISECTOR = "onperpbisector";
    public final static String CMD_ORTHOCENTER = "orthocenter";
    public final static String CMD_REFLECTION = "reflection";
    public final static String CMD_PERPFOOT = "perpfoot";
    public final static String CMD_COCIRCULAR = "cocircular";
    public final static String CMD_COLLINEAR = "collinear";
    public final static String CMD_EQUAL = "equal";
    public final static String CMD_TANGENTPOINT = "tangentpoint";
    public final static String CMD_ROTATE = "rotate";
    public final static String CMD_LINE = "line";
    public final static String CMD_SEGMENT = "segment";
    public final static String CMD_PERLINE = "perline";
    public final static String CMD_PARALINE = "paraline";
    public final static String CMD_BISECTORLINE = "bisectorline";
    public final static String CMD_HALFLINE = "halfline";
    public final static String CMD_TANGENTLINE = "tangentline";
    public final static String CMD_CONCURRENT = "concurrent";
    public final static String CMD_EQUIANGLE = "equiangle";
    public final static String CMD_EQUIDISTANCE = "equidistance";
    public final static String CMD_PARALLEL = "parallel";
    public final static String CMD_PERPENDICULAR = "perpendicular";

    public final static String CMD_CIRCLE = "circle";
    public final static String CMD_ANGLE = "angle";
    public final static String CMD_TRIANGLE = "triangle";

    public final static String CMD_RADIUS = "radius";
    public final static String CMD_AREA = "area";
    public final static String CMD_STEINER = "steiner";
    /**
     * The command word is "ord", shorter than the constant name, so matching must use this value
     * rather than the spelled-out name.
     */
    public final static String CMD_ORDER = "ord";
    public final static String CMD_ONLINE = "online";
    public final static String CMD_ONCIRCLE = "oncircle";

    // GroupKey values
    public final static String CMD_STRKEY_DEFINE = "Define";
    /**
     * The int keys below number the same three groups 1 to 3 in the same order as these strings,
     * but no code here maps one form to the other.
     */
    public final static String CMD_STRKEY_CONSTRAIN = "Constrain";
    public final static String CMD_STRKEY_DISPLAY = "Display";

    public final static int CMD_KEY_DEFINE = 1;
    public final static int CMD_KEY_CONSTRAIN = 2;
    public final static int CMD_KEY_DISPLAY = 3;

    // Command list
    public final static String[] CMD_LIST = {
        CMD_POINT, CMD_FIXEDPOINT, CMD_POINTON, CMD_POINTIN, CMD_POINTOUT,
        CMD_POINTONSAMESIDE, CMD_POINTONDIFFSIDE, CMD_CIRCUMCENTER, CMD_CENTROID, CMD_INTERSECTION,
        CMD_MIDPOINT, CMD_INBISECTOR, CMD_ONPERPBISECTOR, CMD_ORTHOCENTER, CMD_REFLECTION,
        CMD_PERPFOOT, CMD_COCIRCULAR, CMD_COLLINEAR, CMD_EQUAL, CMD_TANGENTPOINT,
        CMD_ROTATE, //point
        CMD_LINE, CMD_SEGMENT, CMD_PERLINE, CMD_PARALINE, CMD_BISECTORLINE,
        CMD_HALFLINE, CMD_TANGENTLINE, CMD_CONCURRENT, CMD_EQUIANGLE, CMD_EQUIDISTANCE,
        CMD_PARALLEL, CMD_PERPENDICULAR, //line
        CMD_CIRCLE, //circle
        CMD_ANGLE, CMD_TRIANGLE, // polygon
        CMD_RADIUS, CMD_AREA, //length
        CMD_STEINER, CMD_ORDER,
        CMD_ONLINE, CMD_ONCIRCLE
    };

    // Parse result constants
    public final static int PARSE_PHASE_OK = 0;
    /**
     * Parse-phase failure codes; success is 0 (PARSE_PHASE_OK), each failure has its own distinct
     * nonzero value, and none of them falls in the ERR_ blocks below.
     */
    public final static int PARSE_PHASE_CMDNEXIST = 61441;
    public final static int PARSE_PHASE_CMDNOEND = 61442;
    public final static int PARSE_PHASE_PAMTYPEWR = 57345;
    public final static int PARSE_PHASE_PAMNUMWR = 57346;
    public final static int PARSE_PHASE_INVALIDCHAR = 53249;
    
    public final static int PARSE_RUN_OK = 0;

    // FreeType values
    public final static int FREE_TYPE_NOTSET = 0;
    public final static int FREE_TYPE_RANDOM = 10;
    public final static int FREE_TYPE_CONSTRAIN = 20;
    public final static int FREE_TYPE_FIXED = 30;

    // ERROR values, starting at 0x1000
    public final static int ERR_CALL_SUCCESS = 0x1000;
    /**
     * Call, syntax and exec codes count up from ERR_CALL_SUCCESS at 0x1000, so success in this
     * group is nonzero and must be compared against ERR_CALL_SUCCESS, not against 0.
     */
    public final static int ERR_CALL_NOHANDLER = 0x1001;
    public final static int ERR_CALL_SUBCMDWRONG = 0x1002;
    public final static int ERR_CALL_SUBCALL = 0x1003;

    public final static int ERR_SYNTAX_GROUPKEY = 0x1004;
    public final static int ERR_SYNTAX_STYLE_CONFUSION = 0x1005;
    public final static int ERR_SYNTAX_CMD_INVALID = 0x1006;
    public final static int ERR_SYNTAX_CMD_QUOTE = 0x1007;

    public final static int ERR_EXEC_CMD = 0x1008;

    /**
     * 0x0001 sits below the 0x1000 block, so it cannot collide with any call, syntax or exec code
     * above.
     */
    public final static int ERR_SYNTAX_CHECKOK = 0x0001;

    /**
     * File and process failures take their own higher blocks, 0x2000 and 0x3000, apart from the
     * 0x1000 range.
     */
    public final static int ERR_FILE_NOTFOUND = 0x2000;

    public final static int ERR_PROC_FAILED = 0x3000;

    // Constants used internally
    public final static String MARK_TAIL_STEINER = "_mark_tail_steiner";

    public final static int WORK_STYLE_FORMULA = 0x10;
    public final static int WORK_STYLE_HANDDRAW = 0x11;

    // File defination
    public final static String FILE_OUT_TO_MAPLE = "forMaple.qm";
    /**
     * File names with no directory part, so as plain paths they resolve against the current
     * working directory; results and result differ by one letter only.
     */
    public final static String FILE_IN_FROM_QEPCAD = "results";
    public static final String FILE_IN_FROM_QEPCAD_HD = "result";
    public static final String FILE_IN_CALC_PROCESS = ".tqepcad";
    public static final String FILE_PARAM_FORMAPLE = "solve_cons";

    /**
     * Relative path beginning with ./, so a shell resolves it in the current working directory
     * rather than on the search path.
     */
    public static final String SHELL_COMMAND = "./deformShell";

    // Variable types
    public final static int VAR_TYPE_NOTSET = -1;
    /**
     * VAR_TYPE_NOTSET is -1 while SHAPE_TYPE_NOTSET below is 0, so the unset value differs between
     * the two type families.
     */
    public final static int VAR_TYPE_NUM = 0;
    public final static int VAR_TYPE_FREE = 1;
    public final static int VAR_TYPE_FORMULA = 20;

    /**
     * Shape codes 0 to 5 do not overlap the SketcherConstants element codes, which start at 101.
     */
    public final static int SHAPE_TYPE_NOTSET = 0;
    public final static int SHAPE_TYPE_POINT = 1;
    public final static int SHAPE_TYPE_LINE = 2;
    public final static int SHAPE_TYPE_SEGMENT = 3;
    public final static int SHAPE_TYPE_CIRCLE = 4;
    public final static int SHAPE_TYPE_TRIANGLE = 5;

    // Special characters
    public final static char QUOTE_CMD_LEFT = '(';
    public final static char QUOTE_CMD_RIGHT = ')';

    // Formula of relations
    public final static String FORM_EQUI_ANGLE = "-a2*c1*e2^2+d2*f1*b2^2-a2*c1*f2*d2+a2*c1*d2*e2+a2*c1*f2*e2-a2*c1*d1*f1+a2*c1*d1*e1+a2*c1*e1*f1+b1*a2*f2*d2-b1*a2*d2*e2-b1*a2*f2*e2+b1*a2*d1*f1-b1*a2*d1*e1-b1*a2*e1*f1+b2*c1*f2*d2-b2*c1*d2*e2-b2*c1*f2*e2+b2*c1*d1*f1-b2*c1*d1*e1-b2*c1*e1*f1+a1*c2*f2*d2-a1*c2*d2*e2-a1*c2*f2*e2+a1*c2*d1*f1-a1*c2*d1*e1-a1*c2*e1*f1-b1*c2*f2*d2+b1*c2*d2*e2+b1*c2*f2*e2-b1*c2*d1*f1+b1*c2*d1*e1+b1*c2*e1*f1-b2*a1*f2*d2+b2*a1*d2*e2+b2*a1*f2*e2-b2*a1*d1*f1+b2*a1*d1*e1+b2*a1*e1*f1+d2*f1*c2*a2-d2*f1*a2*b2-d2*f1*c2*b2+d2*f1*a1*c1-d2*f1*a1*b1-d2*f1*b1*c1-e1*d2*c2*a2+e1*d2*a2*b2+e1*d2*c2*b2-e1*d2*a1*c1+e1*d2*a1*b1+e1*d2*b1*c1-e2*f1*c2*a2+e2*f1*a2*b2+e2*f1*c2*b2-e2*f1*a1*c1+e2*f1*a1*b1+e2*f1*b1*c1-d1*f2*c2*a2+d1*f2*a2*b2+d1*f2*c2*b2-d1*f2*a1*c1+d1*f2*a1*b1+d1*f2*b1*c1+e1*f2*c2*a2-e1*f2*a2*b2-e1*f2*c2*b2+e1*f2*a1*c1-e1*f2*a1*b1-e1*f2*b1*c1+e2*d1*c2*a2-e2*d1*a2*b2-e2*d1*c2*b2+e2*d1*a1*c1-e2*d1*a1*b1-e2*d1*b1*c1-e2*f1*b2^2-b1*c2*e1^2-e2*f1*b1^2+e2*d1*b1^2+e1*f2*b2^2+b2*c1*e1^2+b1*a2*e1^2-d1*f2*b2^2+d2*f1*b1^2+e2*d1*b2^2+a1*c2*e2^2+e1*f2*b1^2+a1*c2*e1^2+b2*c1*e2^2+b1*a2*e2^2-a2*c1*e1^2-e1*d2*b2^2-b2*a1*e1^2-e1*d2*b1^2-b2*a1*e2^2-d1*f2*b1^2-b1*c2*e2^2";
    /**
     * Zero exactly when c1 equals (a1+b1)/2, for example a1=0, b1=4, c1=2 gives 4-0-4=0; the next
     * string repeats the test with suffix 2.
     */
    public final static String FORM_MID_POINT_1 = "2*c1-a1-b1";
    public final static String FORM_MID_POINT_2 = "2*c2-a2-b2";

    /**
     * Each string is a bare expression with no relation sign, written with * and ^, over the
     * variables a1 to d2.
     */
    public final static String FORM_REFLECTION_1 = "d1*b1^2+d1*b2^2-2*d1*a1*b1-2*d1*a2*b2+d1*a1^2+d1*a2^2-b1^2*c1-2*b2*b1*c2+2*a1*b1*c1+2*a1*b2*c2+2*a2*b1*c2-a1^2*c1-2*a2*a1*c2+2*a2*b1*b2-2*b1*a2^2-2*a1*b2^2+2*a2*a1*b2+b2^2*c1-2*c1*a2*b2+c1*a2^2";
    public final static String FORM_REFLECTION_2 = "d2*b1^2+d2*b2^2-2*d2*a1*b1-2*d2*a2*b2+d2*a1^2+d2*a2^2-2*b2*b1*c1-c2*b2^2+2*a2*b1*c1+2*a2*c2*b2+2*b2*a1*c1-2*a2*a1*c1-a2^2*c2+2*a1*b2*b1-2*b2*a1^2-2*a2*b1^2+2*a2*a1*b1+c2*b1^2-2*c2*a1*b1+c2*a1^2";

    /**
     * Expanded |d-b|^2 - |d-c|^2, zero when d is as far from b as from c; the second string
     * compares d-b with d-a, so both being zero puts d at equal distance from a, b and c.
     */
    public final static String FORM_CIRCUM_CENTER_1 = "2*d1*c1-2*b1*d1-c1^2+b1^2+2*d2*c2-2*b2*d2-c2^2+b2^2";
    public final static String FORM_CIRCUM_CENTER_2 = "2*d1*a1-a1^2+2*d2*a2-a2^2-2*b1*d1+b1^2-2*b2*d2+b2^2";

    /**
     * Expanded (b1-a1)*(c2-a2)-(b2-a2)*(c1-a1), zero when a, b and c lie on one line: a=(0,0),
     * b=(1,1), c=(2,2) gives -2+2=0.
     */
    public final static String FORM_ONLINE = "a2*c1-b1*a2-b2*c1-a1*c2+b1*c2+b2*a1";
    public final static String FORM_ONCIRCLE_4P = "a1*c2^2*b2-d2^2*c2*b1-b2*c1*a2^2+b2*d1*a2^2+d2^2*c2*a1-c1*d1^2*a2-b2*c1*a1^2+d1*c2*b1^2+c1^2*d1*a2-d2*c2^2*a1-c2^2*b1*a2-b2*c1^2*d1-b2*c2^2*d1+d2*c1^2*b1+d2*c2^2*b1+b2*c1*d1^2+b2*c1*d2^2-d2*c1*b1^2-d2*c1*b2^2+b2^2*d1*c2-d1^2*c2*b1+d2*c1*a2^2+b1*c2*a2^2-b1*d2*a2^2-d1*c2*a2^2+c1*b1^2*a2-d1*b1^2*a2-c1^2*b1*a2+d1^2*b1*a2+b1*d2^2*a2-d2^2*c1*a2+c2^2*d1*a2-b2^2*d1*a2+b2*d1*a1^2+d2*c1*a1^2+b1*c2*a1^2-b1*d2*a1^2-d1*c2*a1^2-b2*d1^2*a1-b2*d2^2*a1-d2*c1^2*a1-b1^2*c2*a1+b1^2*d2*a1+d1^2*c2*a1+b2^2*d2*a1+b2*a1*c1^2+a2*c1*b2^2-b2^2*a1*c2";
    /**
     * Difference of squared distances a-b and a-c, zero when b and c are equally far from a:
     * a=(0,0), b=(1,0), c=(0,1) gives 1-1=0.
     */
    public final static String FORM_ONCIRCLE_3P = "(a1-b1)^2+(a2-b2)^2-(a1-c1)^2-(a2-c2)^2";

    public final static String FORM_CONCURRENT = "b1*f1*e2*c2-b1*f2*e1*c2+b1*f2*e1*d2-b1*f1*e2*d2-b1*e2*c2*d1+b1*f2*c2*d1-b1*f2*d2*c1+b1*e2*d2*c1+e1*d1*c2*b2-e1*f2*d1*b2+e2*f1*d1*b2-d1*e2*a1*b2+d1*f2*a1*b2+f1*d2*c1*b2-e1*d2*c1*b2+e1*f2*c1*b2-e2*f1*c1*b2+c1*e2*a1*b2-c1*f2*a1*b2-c2*a1*e1*b2+c2*a1*f1*b2+d2*a1*e1*b2-d2*a1*f1*b2+f1*d1*c2*a2-e1*d1*c2*a2-f1*d1*c2*b2+e1*f2*d1*a2-e2*f1*d1*a2+b1*e2*d1*a2-b1*f2*d1*a2-f1*d2*c1*a2+e1*d2*c1*a2-e1*f2*c1*a2+e2*f1*c1*a2-b1*e2*c1*a2+b1*f2*c1*a2+b1*c2*e1*a2-b1*c2*f1*a2-b1*d2*e1*a2+b1*d2*f1*a2+d1*c2*e2*a1-d2*c1*e2*a1+d2*a1*e2*f1-d2*a1*e1*f2+d2*c1*f2*a1+c2*a1*e1*f2-c2*a1*e2*f1-d1*c2*f2*a1";

    /**
     * Expanded cross product (b1-a1)*(d2-c2)-(b2-a2)*(d1-c1) of the directions a to b and c to d,
     * zero when they are parallel.
     */
    public final static String FORM_PARALLEL = "-b2*d1+b2*c1+a2*d1-a2*c1+b1*d2-b1*c2-a1*d2+a1*c2";

    /**
     * Dot product of the directions a to b and c to d, zero when they are perpendicular:
     * a=c=(0,0), b=(1,0), d=(0,1) gives 1*0+0*1=0.
     */
    public final static String FORM_PERPENDICULAR = "(b1-a1)*(d1-c1)+(b2-a2)*(d2-c2)";

    /**
     * Unlike the other strings, this one indexes with brackets, a[1] rather than a1, and ends in <
     * 0, making it a strict inequality rather than a bare expression.
     */
    public final static String FORM_ONDIFF_SIDE = "b[1]^2*a[2]^2-a[1]^2*d[2]*b[2]+c[1]*d[1]*a[2]^2+c[1]*d[1]*b[2]^2-c[1]*a[2]^2*b[1]-a[2]*d[2]*b[1]^2-c[2]*a[1]^2*b[2]-a[2]^2*d[1]*b[1]+c[2]*d[2]*b[1]^2+c[2]*d[2]*a[1]^2-c[2]*a[2]*b[1]^2-a[1]*d[1]*b[2]^2-c[1]*a[1]*b[2]^2-2*c[1]*d[1]*a[2]*b[2]+c[1]*a[1]*a[2]*b[2]+a[1]*d[1]*a[2]*b[2]-c[1]*d[2]*b[2]*b[1]+c[1]*d[2]*b[2]*a[1]+c[1]*d[2]*a[2]*b[1]-c[1]*d[2]*a[2]*a[1]+c[1]*a[2]*b[2]*b[1]+a[1]*d[2]*b[2]*b[1]+a[1]*d[2]*a[2]*b[1]-c[2]*d[1]*b[2]*b[1]+c[2]*d[1]*b[2]*a[1]+c[2]*d[1]*a[2]*b[1]-c[2]*d[1]*a[2]*a[1]+c[2]*a[1]*b[2]*b[1]+c[2]*a[1]*a[2]*b[1]+a[2]*d[1]*b[2]*b[1]-2*c[2]*d[2]*b[1]*a[1]+a[1]^2*b[2]^2-2*b[1]*a[2]*b[2]*a[1] < 0";

    /**
     * Expanded |c-a|^2 - |c-b|^2, zero when c is equally far from a and b: a=(0,0), b=(2,0),
     * c=(1,5) gives -4+4=0.
     */
    public final static String FORM_ON_PERPBISECTOR = "-b1^2+2*b1*c1+a1^2-2*a1*c1-b2^2+a2^2+2*c2*b2-2*c2*a2";
}
