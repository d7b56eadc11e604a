/*
 * Holds the app's shared constants: Intent keys and actions, the SQL statements for the image_info
 * and text_info tables, and the numeric indices that bind parameters into those statements and
 * read columns out of query results. Each index group only works while it matches the placeholder
 * or column order of its statement, so a column added to one statement means updating the matching
 * index fields too. The font section pairs list positions 0 to 21 with parameter names for the
 * bundled fonts.
 */
package jp.co.pelleno.letterwallpaper.free;

/**
 * 定数を定義したクラス
 */
public class Const {
    // Intentに渡すパラメータで使用
    public static String EXTRA_IMG_SEQ_NUM = "EXTRA_IMG_SEQ_NUM";

    // Intentのアクション
    public static String ACTION_CREATE_NEW = "ACTION_CREATE_NEW";
    public static String ACTION_EDIT = "ACTION_EDIT";

    // サムネイル画像を作成する時の接尾語
    public static String THUMBNAIL_IMAGE_NAME_FOOTER = "_s";

    // image_infoテーブルにインサートするSQL
    public static final String SQL_INSERT_IMG_INFO = ""
        + "insert into image_info (updateDateTime,imgSeqNum) values (?,?)";

    // image_infoテーブルを更新するSQL
    public static final String SQL_UPDATE_IMG_INFO = ""
        + "update image_info set updateDateTime = ? where imgSeqNum = ?";

    // image_infoテーブル用画像情報を取得するSQL
    public static final String SQL_SELECT_IMG_INFO = ""
        + "select imgSeqNum from image_info where imgSeqNum = ?";

    // image_infoテーブル用画像情報を削除するSQL
    public static final String SQL_DELETE_IMG_INFO = ""
        + "delete from image_info where imgSeqNum = ?";

    // text_infoテーブル用画像情報を取得するSQL
    public static final String SQL_SELECT_TXT_INFO = ""
        + "select imgSeqNum from text_info where imgSeqNum = ? and txtSeqNum = ?";

    /**
     * The SET list has eleven placeholders from txt to blue, and the WHERE clause adds imgSeqNum
     * and txtSeqNum, for thirteen in all. Each fragment carries its own leading or trailing space
     * so that tokens such as "?" and "where" stay separated once joined.
     */
    public static final String SQL_UPDATE_TXT_INFO = new StringBuffer()
        .append("update text_info set")
        .append(" txt = ?, ")
        .append(" x = ?, ")
        .append(" y = ?, ")
        .append(" rot = ?, ")
        .append(" fontFamily = ?, ")
        .append(" fontStyle = ?, ")
        .append(" size = ?, ")
        .append(" alpha = ?, ")
        .append(" red = ?, ")
        .append(" green = ?, ")
        .append(" blue = ? ")
        .append(" where ")
        .append(" imgSeqNum = ? and txtSeqNum = ? ")
        .toString();


    /**
     * Columns are listed in the same order as in SQL_UPDATE_TXT_INFO's SET and WHERE parts, so the
     * single set of SQL_TXT_INFO_IDX_* indices fills either statement; there are thirteen columns
     * and thirteen placeholders.
     */
    public static final String SQL_INSERT_TXT_INFO = new StringBuffer()
    .append("insert into text_info ")
    .append(" (txt, ")
    .append(" x, ")
    .append(" y, ")
    .append(" rot, ")
    .append(" fontFamily, ")
    .append(" fontStyle, ")
    .append(" size, ")
    .append(" alpha, ")
    .append(" red, ")
    .append(" green, ")
    .append(" blue, ")
    .append(" imgSeqNum, ")
    .append(" txtSeqNum) ")
    .append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?)")
    .toString();

    // テーブルにセットするパラメータのインデックス
    public static int SQL_TXT_INFO_IDX_TXT              = 1;
    /**
     * These positions count from 1, as SQLite bind parameters do, and follow the placeholder order
     * shared by the update and insert statements above.
     */
    public static int SQL_TXT_INFO_IDX_X                = 2;
    public static int SQL_TXT_INFO_IDX_Y                = 3;
    public static int SQL_TXT_INFO_IDX_ROT              = 4;
    public static int SQL_TXT_INFO_IDX_FONTFAMILY       = 5;
    public static int SQL_TXT_INFO_IDX_FONTSTYLE        = 6;
    public static int SQL_TXT_INFO_IDX_SIZE             = 7;
    public static int SQL_TXT_INFO_IDX_ALPHA            = 8;
    public static int SQL_TXT_INFO_IDX_RED              = 9;
    public static int SQL_TXT_INFO_IDX_GREEN            = 10;
    public static int SQL_TXT_INFO_IDX_BLUE             = 11;
    /**
     * Positions 12 and 13 land on the WHERE clause in the update statement and on the last two
     * columns in the insert statement.
     */
    public static int SQL_TXT_INFO_IDX_IMG_SEQ_NUM      = 12;
    public static int SQL_TXT_INFO_IDX_TXT_SEQ_NUM      = 13;


    // テーブルから該当する文字情報の全パラメータを取得するSQL
    public static final String SQL_SELECT_TEXT_PARAM = ""
        + "select txtSeqNum,txt,x,y,rot,fontFamily,fontStyle,size,alpha,red,green,blue from text_info where imgSeqNum = ? order by txtSeqNum";

    // text_infoテーブルの取得結果で使用する列のインデックス
    public static final int CURSOR_TEXT_IDX_TXT_SEQ_NUM = 0;
    /**
     * Cursor columns count from 0. Because txtSeqNum sits at 0 in the select list, txt to blue
     * fall on 1 to 11, the same numbers as their bind indices.
     */
    public static final int CURSOR_TEXT_IDX_TXT         = 1;
    public static final int CURSOR_TEXT_IDX_X           = 2;
    public static final int CURSOR_TEXT_IDX_Y           = 3;
    public static final int CURSOR_TEXT_IDX_ROT         = 4;
    public static final int CURSOR_TEXT_IDX_FONT_FAMILY = 5;
    public static final int CURSOR_TEXT_IDX_FONT_STYLE  = 6;
    public static final int CURSOR_TEXT_IDX_SIZE        = 7;
    public static final int CURSOR_TEXT_IDX_ALPHA       = 8;
    public static final int CURSOR_TEXT_IDX_RED         = 9;
    public static final int CURSOR_TEXT_IDX_GREEN       = 10;
    public static final int CURSOR_TEXT_IDX_BLUE        = 11;

    // text_infoテーブルの削除SQL
    public static final String SQL_DELETE_TXT_INFO = new StringBuffer()
        .append(" delete from text_info ")
        .append(" where ")
        .append(" imgSeqNum = ? and txtSeqNum = ? ")
        .toString();

    // text_infoテーブルの削除SQLでwhere句に指定する変数のインデックス
    public static int SQL_TXT_INFO_DELETE_IDX_IMG_SEQ_NUM = 1;
    /**
     * The delete statement has only its two WHERE placeholders, so it numbers them 1 and 2;
     * binding it with the 12 and 13 used for update would be out of range.
     */
    public static int SQL_TXT_INFO_DELETE_IDX_TXT_SEQ_NUM = 2;

    // image_infoテーブルの最大値取得用のSQL
    public static final String SQL_MAX_IMG_SEQ_NUM_SELECT = ""
        + "select max(imgSeqNum) from image_info";

    // フォント選択のパラメータ名
    public static String TYPEFACE_SELECT_FONT = "TYPEFACE_SELECT_FONT";

    // フォント選択のポジション
    public static int FONT_POSITION_NOT_SELECTED = 0;
    /**
     * Position 0 means no font is chosen. Positions run without gaps from 0 to 21, with 1 to 4
     * naming the built-in families.
     */
    public static int FONT_POSITION_NORMAL      = 1;
    public static int FONT_POSITION_SERIF       = 2;
    public static int FONT_POSITION_SANS_SERIF  = 3;
    public static int FONT_POSITION_MONOSPACE   = 4;
    /**
     * Positions 5 to 21 are the seventeen fonts that also have a FONT_PARAM_ name below; the
     * built-in families at 1 to 4 have none.
     */
    public static int FONT_POSITION_1942        = 5;
    public static int FONT_POSITION_3Dumb       = 6;
    public static int FONT_POSITION_ALEXBRUSH   = 7;
    public static int FONT_POSITION_BLACKCASPER = 8;
    public static int FONT_POSITION_BURNSTOWNDAM= 9;
    public static int FONT_POSITION_CAPSUULA    = 10;
    public static int FONT_POSITION_CARRINGTON  = 11;
    public static int FONT_POSITION_CHUNKFIVE   = 12;
    public static int FONT_POSITION_DEAREST     = 13;
    public static int FONT_POSITION_ERASERREGULAR = 14;
    public static int FONT_POSITION_GOODDOG     = 15;
    public static int FONT_POSITION_GRUTCHSHADED= 16;
    public static int FONT_POSITION_KINGTHINGS  = 17;
    public static int FONT_POSITION_LOBSTERTWO = 18;
    public static int FONT_POSITION_NEORD       = 19;
    public static int FONT_POSITION_WALKWAY     = 20;
    public static int FONT_POSITION_WINDSONG    = 21;

    /// 各フォントの名前を定義
    public static String FONT_PARAM_1942 = "FONT_PARAM_1942";
    /**
     * Each FONT_PARAM_ value is the same text as its own field name, one for each position from 5
     * to 21.
     */
    public static String FONT_PARAM_3Dumb = "FONT_PARAM_3Dumb";
    public static String FONT_PARAM_ALEXBRUSH = "FONT_PARAM_ALEXBRUSH";
    public static String FONT_PARAM_BLACKCASPER = "FONT_PARAM_BLACKCASPER";
    public static String FONT_PARAM_BURNSTOWNDAM = "FONT_PARAM_BURNSTOWNDAM";
    public static String FONT_PARAM_CAPSUULA = "FONT_PARAM_CAPSUULA";
    public static String FONT_PARAM_CARRINGTON = "FONT_PARAM_CARRINGTON";
    public static String FONT_PARAM_CHUNKFIVE = "FONT_PARAM_CHUNKFIVE";
    public static String FONT_PARAM_DEAREST = "FONT_PARAM_DEAREST";
    public static String FONT_PARAM_ERASERREGULAR = "FONT_PARAM_ERASERREGULAR";
    public static String FONT_PARAM_GOODDOG = "FONT_PARAM_GOODDOG";
    public static String FONT_PARAM_GRUTCHSHADED = "FONT_PARAM_GRUTCHSHADED";
    public static String FONT_PARAM_KINGTHINGS = "FONT_PARAM_KINGTHINGS";
    public static String FONT_PARAM_LOBSTERTWO = "FONT_PARAM_LOBSTERTWO";
    public static String FONT_PARAM_NEORD = "FONT_PARAM_NEORD";
    public static String FONT_PARAM_WALKWAY = "FONT_PARAM_WALKWAY";
    public static String FONT_PARAM_WINDSONG = "FONT_PARAM_WINDSONG";

}
