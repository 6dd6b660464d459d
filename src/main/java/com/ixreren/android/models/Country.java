/*
 * Defines the countries table of the app's SQLite database and a plain holder for one row of it.
 * CREATE_TABLE is built from the table and column constants. upgradeDB runs it for any database
 * whose old version is below 22 and then calls insertDefaultValues, which writes 250 fixed rows
 * inside one transaction. Every INSERT is built from the same constants as the schema, so renaming
 * a constant changes the schema and the seed SQL together. The four instance fields mirror the
 * four columns and can also be filled by Gson, which reads currencyCode from the JSON key
 * currency_code.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

/**
 * All database work is static: the table name, columns, schema string, seeding and upgrade step.
 * The instance side is just four string fields with getters and setters, filled either through the
 * setters or by Gson through reflection using the implicit no-argument constructor.
 */
public class Country extends Model {

    /**
     * Used in CREATE_TABLE and in every INSERT in insertDefaultValues, so the seeded rows always
     * go to the table the schema creates.
     */
    public static final String TABLE_NAME = "countries";

    /**
     * Primary key column. The seed rows put a two-letter uppercase code here, such as 'AD'.
     * Because it is the key, inserting a second row with an existing value throws a constraint
     * error instead of adding a row.
     */
    public static final String COLUMN_ID = "id";
    /**
     * Free-text column. Seed values contain spaces, commas, parentheses, accented letters and
     * apostrophes, so code that reads or matches on it cannot assume plain ASCII words.
     */
    public static final String COLUMN_NAME = "name";
    /**
     * Not unique. Many seed rows share a value, for example 'EUR' for Andorra, Austria and
     * Germany, so this column cannot identify a single country.
     */
    public static final String COLUMN_CURRENCY_CODE = "currency_code";
    /**
     * A three-letter code per row, stored in its own column. The schema puts no UNIQUE constraint
     * on it, so uniqueness here comes only from the seed data, and a lookup by it needs its own
     * WHERE clause on this column.
     */
    public static final String COLUMN_ALPHA3 = "alpha3";

    /**
     * Concatenated once at class load into: CREATE TABLE countries(id TEXT NOT NULL PRIMARY
     * KEY,name TEXT NOT NULL,currency_code TEXT NOT NULL,alpha3 TEXT NOT NULL); There is no IF NOT
     * EXISTS, so running it against a database that already has the table throws rather than being
     * skipped. Every column is NOT NULL, so an insert that leaves any value null fails. Because
     * the key is TEXT, not INTEGER, SQLite keeps it as a separate unique index instead of using it
     * as the rowid.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " TEXT NOT NULL PRIMARY KEY,"
            + COLUMN_NAME + " TEXT NOT NULL,"
            + COLUMN_CURRENCY_CODE + " TEXT NOT NULL,"
            + COLUMN_ALPHA3 + " TEXT NOT NULL"
            + ");";

    /**
     * Mirrors COLUMN_ID. It has no annotation, so Gson uses the name that its naming policy gives
     * this field; under the default policy that is "id", which matches the column.
     */
    private String id;

    /**
     * Mirrors COLUMN_NAME. It stays null until a setter or Gson fills it, while the matching
     * column rejects null.
     */
    private String name;

    /**
     * The annotation makes Gson read and write this field under the JSON key currency_code, which
     * is the same string as the column. Without it, Gson would look for the Java field name under
     * its default policy and would skip a JSON value sent as currency_code.
     */
    @SerializedName("currency_code")
    private String currencyCode;

    /**
     * Mirrors COLUMN_ALPHA3. It needs no annotation because the field name and the column name are
     * already the same string.
     */
    private String alpha3;

    /**
     * Writes 250 fixed rows, one execSQL per row, inside one transaction so that either all of
     * them are committed or none are. The table must already exist; upgradeDB makes sure of this
     * by running CREATE_TABLE first. Values are written straight into the SQL text rather than
     * bound, so an apostrophe in any value must be doubled. If db already has a transaction open
     * when this is called, this one nests inside it.
     */
    public static void insertDefaultValues(SQLiteDatabase db) {
        // Opening the transaction before the first insert makes the batch all-or-nothing. It also
        // lets SQLite commit all 250 rows at once instead of committing after each statement, as
        // it would in autocommit mode.
        db.beginTransaction();
        try {
            // With the constants substituted, this line runs: INSERT INTO countries (id, name,
            // currency_code, alpha3) VALUES('AD','Andorra','EUR','AND'); Each string holds exactly
            // one statement, and execSQL runs a single statement, so rows cannot be merged into
            // one string as several semicolon-separated INSERTs.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AD','Andorra','EUR','AND');");
            // The column list fixes the order as id, name, currency_code, alpha3, and each VALUES
            // tuple follows it. Here id is 'AE', currency_code is 'AED' and alpha3 is 'ARE'.
            // Swapping two values in a tuple would silently store them in the wrong columns,
            // because all four are TEXT.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AE','United Arab Emirates','AED','ARE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AF','Afghanistan','AFN','AFG');");
            // 'XCD' also appears for AI, DM, GD, KN, LC, MS and VC, eight rows in all. Any lookup
            // from currency_code back to a country must therefore expect several matches.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AG','Antigua and Barbuda','XCD','ATG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AI','Anguilla','XCD','AIA');");
            // 'ALL' is inside quotes, so SQL reads it as the text value ALL and not as the SQL
            // keyword of the same spelling.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AL','Albania','ALL','ALB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AM','Armenia','AMD','ARM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AN','Netherlands Antilles','ANG','ANT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AO','Angola','AOA','AGO');");
            // currency_code is NOT NULL, so every row needs some string here. A new row added to
            // this list must supply one as well, or its insert fails and the whole batch rolls
            // back.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AQ','Antarctica','USD','ATA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AR','Argentina','ARS','ARG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AS','American Samoa','USD','ASM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AT','Austria','EUR','AUT');");
            // 'AUD' is shared with CC, CX, HM, KI, NF and NR, seven rows in all.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AU','Australia','AUD','AUS');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AW','Aruba','AWG','ABW');");
            // The name contains a non-ASCII letter. Java strings and SQLite TEXT both hold
            // Unicode, so it is stored intact as long as the source file is compiled with the
            // encoding it was saved in; with a different encoding this letter would be stored as
            // other characters.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AX','Åland Islands','EUR','ALA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('AZ','Azerbaijan','AZN','AZE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BA','Bosnia and Herzegovina','BAM','BIH');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BB','Barbados','BBD','BRB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BD','Bangladesh','BDT','BGD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BE','Belgium','EUR','BEL');");
            // 'XOF' is carried by eight rows (BF, BJ, CI, GW, ML, NE, SN, TG). A query such as
            // SELECT id FROM countries WHERE currency_code='XOF' LIMIT 1 returns whichever of them
            // SQLite reaches first, since without ORDER BY no order is guaranteed.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BF','Burkina Faso','XOF','BFA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BG','Bulgaria','BGN','BGR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BH','Bahrain','BHD','BHR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BI','Burundi','BIF','BDI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BJ','Benin','XOF','BEN');");
            // Another accented name. SQLite's default BINARY collation compares the UTF-8 bytes,
            // so ORDER BY name places accented letters after all unaccented ASCII letters rather
            // than next to their base letters.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BL','Saint Barthélemy','EUR','BLM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BM','Bermuda','BMD','BMU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BN','Brunei Darussalam','BND','BRN');");
            // Parentheses inside a quoted value are plain characters and do not affect how the
            // VALUES list is parsed.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BO','Bolivia (Plurinational State of)','BOB','BOL');");
            // The comma in this name sits inside the quotes, so it does not split the value and
            // VALUES still receives exactly four items.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BQ','Bonaire, Sint Eustatius and Saba','USD','BES');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BR','Brazil','BRL','BRA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BS','Bahamas','BSD','BHS');");
            // Here currency_code and alpha3 hold the same string, 'BTN'. Both are three uppercase
            // letters, so code must pick a column by name and cannot tell the two apart from the
            // shape of the value.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BT','Bhutan','BTN','BTN');");
            // 'NOK' recurs for NO and SJ, three rows in all.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BV','Bouvet Island','NOK','BVT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BW','Botswana','BWP','BWA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BY','Belarus','BYR','BLR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('BZ','Belize','BZD','BLZ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CA','Canada','CAD','CAN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CC','Cocos (Keeling) Islands','AUD','CCK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CD','Congo (Democratic Republic of the)','CDF','COD');");
            // 'XAF' is shared by CF, CG, CM, GA, GQ and TD. A GROUP BY currency_code over this
            // seed folds those six rows into one group with a count of 6.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CF','Central African Republic','XAF','CAF');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CG','Congo','XAF','COG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CH','Switzerland','CHF','CHE');");
            // The apostrophe is written as two single quotes, which is how SQL escapes one inside
            // a string literal; SQLite stores a single apostrophe. A lone apostrophe would end the
            // literal early, the statement would fail to parse, the catch block would run, and
            // none of the 250 rows would be kept. The name also contains a non-ASCII letter.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CI','Côte d''Ivoire','XOF','CIV');");
            // 'NZD' appears for CK, NU, NZ, PN and TK.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CK','Cook Islands','NZD','COK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CL','Chile','CLP','CHL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CM','Cameroon','XAF','CMR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CN','China','CNY','CHN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CO','Colombia','COP','COL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CR','Costa Rica','CRC','CRI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CU','Cuba','CUP','CUB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CV','Cabo Verde','CVE','CPV');");
            // 'ANG' is shared with AN and SX. The name also contains a non-ASCII letter.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CW','Curaçao','ANG','CUW');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CX','Christmas Island','AUD','CXR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CY','Cyprus','EUR','CYP');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('CZ','Czechia','CZK','CZE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('DE','Germany','EUR','DEU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('DJ','Djibouti','DJF','DJI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('DK','Denmark','DKK','DNK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('DM','Dominica','XCD','DMA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('DO','Dominican Republic','DOP','DOM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('DZ','Algeria','DZD','DZA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('EC','Ecuador','USD','ECU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('EE','Estonia','EUR','EST');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('EG','Egypt','EGP','EGY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('EH','Western Sahara','MAD','ESH');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ER','Eritrea','ETB','ERI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ES','Spain','EUR','ESP');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ET','Ethiopia','ETB','ETH');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('FI','Finland','EUR','FIN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('FJ','Fiji','FJD','FJI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('FK','Falkland Islands (Malvinas)','FKP','FLK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('FM','Micronesia (Federated States of)','USD','FSM');");
            // 'DKK' is shared by DK, FO and GL.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('FO','Faroe Islands','DKK','FRO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('FR','France','EUR','FRA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GA','Gabon','XAF','GAB');");
            // This is the longest name in the seed. The TEXT column declares no length, so SQLite
            // stores it whole without any schema change.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GB','United Kingdom of Great Britain and Northern Ireland','GBP','GBR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GD','Grenada','XCD','GRD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GE','Georgia','GEL','GEO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GF','French Guiana','EUR','GUF');");
            // 'GBP' recurs for GB, GG and GS.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GG','Guernsey','GBP','GGY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GH','Ghana','GHS','GHA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GI','Gibraltar','GIP','GIB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GL','Greenland','DKK','GRL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GM','Gambia','GMD','GMB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GN','Guinea','GNF','GIN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GP','Guadeloupe','EUR','GLP');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GQ','Equatorial Guinea','XAF','GNQ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GR','Greece','EUR','GRC');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GS','South Georgia and the South Sandwich Islands','GBP','SGS');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GT','Guatemala','GTQ','GTM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GU','Guam','USD','GUM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GW','Guinea-Bissau','XOF','GNB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('GY','Guyana','GYD','GUY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('HK','Hong Kong','HKD','HKG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('HM','Heard Island and McDonald Islands','AUD','HMD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('HN','Honduras','HNL','HND');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('HR','Croatia','HRK','HRV');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('HT','Haiti','USD','HTI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('HU','Hungary','HUF','HUN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ID','Indonesia','IDR','IDN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IE','Ireland','EUR','IRL');");
            // 'ILS' appears for IL and PS.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IL','Israel','ILS','ISR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IM','Isle of Man','IMP','IMN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IN','India','INR','IND');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IO','British Indian Ocean Territory','USD','IOT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IQ','Iraq','IQD','IRQ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IR','Iran (Islamic Republic of)','IRR','IRN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IS','Iceland','ISK','ISL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('IT','Italy','EUR','ITA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('JE','Jersey','JEP','JEY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('JM','Jamaica','JMD','JAM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('JO','Jordan','JOD','JOR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('JP','Japan','JPY','JPN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KE','Kenya','KES','KEN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KG','Kyrgyzstan','KGS','KGZ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KH','Cambodia','KHR','KHM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KI','Kiribati','AUD','KIR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KM','Comoros','KMF','COM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KN','Saint Kitts and Nevis','XCD','KNA');");
            // Two doubled single quotes again stand for one apostrophe. This row also shows that
            // alpha3 ('PRK') is not built from the id ('KP'), so the two codes must be stored
            // separately and cannot be derived from each other.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KP','Korea (Democratic People''s Republic of)','KPW','PRK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KR','Korea (Republic of)','KRW','KOR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KW','Kuwait','KWD','KWT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KY','Cayman Islands','KYD','CYM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('KZ','Kazakhstan','KZT','KAZ');");
            // Another doubled apostrophe. Any added name with an apostrophe needs the same
            // doubling, because values are written into the SQL text directly.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LA','Lao People''s Democratic Republic','LAK','LAO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LB','Lebanon','LBP','LBN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LC','Saint Lucia','XCD','LCA');");
            // 'CHF' is shared by CH and LI.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LI','Liechtenstein','CHF','LIE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LK','Sri Lanka','LKR','LKA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LR','Liberia','LRD','LBR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LS','Lesotho','LSL','LSO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LT','Lithuania','EUR','LTU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LU','Luxembourg','EUR','LUX');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LV','Latvia','EUR','LVA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('LY','Libya','LYD','LBY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MA','Morocco','MAD','MAR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MC','Monaco','EUR','MCO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MD','Moldova (Republic of)','MDL','MDA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ME','Montenegro','EUR','MNE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MF','Saint Martin (French part)','EUR','MAF');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MG','Madagascar','MGA','MDG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MH','Marshall Islands','USD','MHL');");
            // As with BT, currency_code and alpha3 hold the same string, 'MKD', while the id is
            // 'MK'.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MK','Macedonia (the former Yugoslav Republic of)','MKD','MKD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ML','Mali','XOF','MLI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MM','Myanmar','MMK','MMR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MN','Mongolia','MNT','MNG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MO','Macao','MOP','MAC');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MP','Northern Mariana Islands','USD','MNP');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MQ','Martinique','EUR','MTQ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MR','Mauritania','MRO','MRT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MS','Montserrat','XCD','MSR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MT','Malta','EUR','MLT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MU','Mauritius','MUR','MUS');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MV','Maldives','MVR','MDV');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MW','Malawi','MWK','MWI');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MX','Mexico','MXN','MEX');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MY','Malaysia','MYR','MYS');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('MZ','Mozambique','MZN','MOZ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NA','Namibia','NAD','NAM');");
            // 'XPF' appears for NC, PF and WF.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NC','New Caledonia','XPF','NCL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NE','Niger','XOF','NER');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NF','Norfolk Island','AUD','NFK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NG','Nigeria','NGN','NGA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NI','Nicaragua','NIO','NIC');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NL','Netherlands','EUR','NLD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NO','Norway','NOK','NOR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NP','Nepal','NPR','NPL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NR','Nauru','AUD','NRU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NU','Niue','NZD','NIU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('NZ','New Zealand','NZD','NZL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('OM','Oman','OMR','OMN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PA','Panama','PAB','PAN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PE','Peru','PEN','PER');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PF','French Polynesia','XPF','PYF');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PG','Papua New Guinea','PGK','PNG');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PH','Philippines','PHP','PHL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PK','Pakistan','PKR','PAK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PL','Poland','PLN','POL');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PM','Saint Pierre and Miquelon','EUR','SPM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PN','Pitcairn','NZD','PCN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PR','Puerto Rico','USD','PRI');");
            // The comma is inside the literal, so this is still one value. Code that splits names
            // on commas would cut this name in two.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PS','Palestine, State of','ILS','PSE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PT','Portugal','EUR','PRT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PW','Palau','USD','PLW');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('PY','Paraguay','PYG','PRY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('QA','Qatar','QAR','QAT');");
            // Non-ASCII again. SQLite's built-in LIKE ignores case only for ASCII letters, so a
            // case-insensitive LIKE search treats the accented lowercase and uppercase forms as
            // different characters.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('RE','Réunion','EUR','REU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('RO','Romania','RON','ROU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('RS','Serbia','RSD','SRB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('RU','Russian Federation','RUB','RUS');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('RW','Rwanda','RWF','RWA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SA','Saudi Arabia','SAR','SAU');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SB','Solomon Islands','SBD','SLB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SC','Seychelles','SCR','SYC');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SD','Sudan','SDG','SDN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SE','Sweden','SEK','SWE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SG','Singapore','SGD','SGP');");
            // A name with both a comma and several words. It is still a single quoted value.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SH','Saint Helena, Ascension and Tristan da Cunha','SHP','SHN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SI','Slovenia','EUR','SVN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SJ','Svalbard and Jan Mayen','NOK','SJM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SK','Slovakia','EUR','SVK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SL','Sierra Leone','SLL','SLE');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SM','San Marino','EUR','SMR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SN','Senegal','XOF','SEN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SO','Somalia','SOS','SOM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SR','Suriname','SRD','SUR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SS','South Sudan','SSP','SSD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ST','Sao Tome and Principe','STD','STP');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SV','El Salvador','USD','SLV');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SX','Sint Maarten (Dutch part)','ANG','SXM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SY','Syrian Arab Republic','SYP','SYR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('SZ','Swaziland','SZL','SWZ');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TC','Turks and Caicos Islands','USD','TCA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TD','Chad','XAF','TCD');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TF','French Southern Territories','EUR','ATF');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TG','Togo','XOF','TGO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TH','Thailand','THB','THA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TJ','Tajikistan','TJS','TJK');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TK','Tokelau','NZD','TKL');");
            // 'IDR' is shared with ID.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TL','Timor-Leste','IDR','TLS');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TM','Turkmenistan','TMT','TKM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TN','Tunisia','TND','TUN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TO','Tonga','TOP','TON');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TR','Turkey','TRY','TUR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TT','Trinidad and Tobago','TTD','TTO');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TV','Tuvalu','TVD','TUV');");
            // The comma sits inside the quotes, so the row still has four values.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TW','Taiwan, Province of China','TWD','TWN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('TZ','Tanzania, United Republic of','TZS','TZA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('UA','Ukraine','UAH','UKR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('UG','Uganda','UGX','UGA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('UM','United States Minor Outlying Islands','USD','UMI');");
            // 'USD' recurs across many rows, from AQ and AS through VG, VI, WS and ZW. WHERE
            // currency_code='USD' matches all of them, not just this row.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('US','United States of America','USD','USA');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('UY','Uruguay','UYU','URY');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('UZ','Uzbekistan','UZS','UZB');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VA','Holy See','EUR','VAT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VC','Saint Vincent and the Grenadines','XCD','VCT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VE','Venezuela (Bolivarian Republic of)','VEF','VEN');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VG','Virgin Islands (British)','USD','VGB');");
            // The periods and parentheses are plain characters inside the literal and need no
            // escaping.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VI','Virgin Islands (U.S.)','USD','VIR');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VN','Viet Nam','VND','VNM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('VU','Vanuatu','VUV','VUT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('WF','Wallis and Futuna','XPF','WLF');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('WS','Samoa','USD','WSM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('YE','Yemen','YER','YEM');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('YT','Mayotte','EUR','MYT');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ZA','South Africa','ZAR','ZAF');");
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ZM','Zambia','ZMW','ZMB');");
            // This is the last of the 250 inserts. The list runs in strictly ascending id order
            // from AD to ZW, so no id repeats. Row order does not change what is stored, but
            // keeping a new row in order puts a repeated id right next to the existing one, where
            // it is easy to see before it causes a constraint failure.
            db.execSQL("INSERT INTO " + Country.TABLE_NAME + " (" + Country.COLUMN_ID + ", " + Country.COLUMN_NAME + ", " + Country.COLUMN_CURRENCY_CODE + ", " + Country.COLUMN_ALPHA3 + ") VALUES('ZW','Zimbabwe','USD','ZWE');");
            // This is reached only if every insert above ran without throwing. It marks the
            // transaction so that endTransaction commits; without it, endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure in the block above lands here, such as malformed SQL, a repeated id, a
            // NOT NULL violation or a missing table. It is printed and not rethrown, so the caller
            // carries on with the table holding none of this call's rows, and a caller's own
            // transaction sees no exception.
            e.printStackTrace();
        } finally {
            // Runs on both paths. It commits if the success mark was set and otherwise rolls back
            // every insert from this call. When nested inside a transaction the caller opened, a
            // rollback here also makes that outer transaction roll back when it ends, even if the
            // caller marks it successful.
            db.endTransaction();
        }
    }

    /**
     * Brings the countries table into a database created under an older schema version. Only
     * oldVersion is read. Any value below 22 creates and seeds the table, and 22 or above does
     * nothing: upgrading from 21 to 25 creates it, while from 22 to 25 leaves the database
     * untouched. The create must come before the seeding because the inserts need the table.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The test is strictly less than, so a database already at 22 is skipped. If such a
        // database lacked the table, nothing here would create it.
        if (oldVersion < 22) {
            // This call has no IF NOT EXISTS and is not caught here, so an existing countries
            // table makes it throw out of upgradeDB before any seeding starts.
            db.execSQL(CREATE_TABLE);
            // Seeding errors are caught inside insertDefaultValues, so this method returns
            // normally even when no rows were written. Only the CREATE above can make it throw.
            insertDefaultValues(db);
        }
    }

    /**
     * Returns the three-letter value as stored, or null if neither a setter nor Gson has filled
     * it.
     */
    public String getAlpha3() {
        return alpha3;
    }

    /**
     * Returns the field that Gson maps to the key currency_code. Many countries share a value, so
     * it should not be used as an identifier.
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the primary-key value, such as 'US', or null on an instance not yet filled.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the free-text name, which may contain accents, commas, parentheses or an apostrophe.
     * A value loaded from the table holds a single apostrophe, not the doubled SQL form.
     */
    public String getName() {
        return name;
    }

    /**
     * Stores the argument as given, with no check on length, case or null.
     */
    public void setAlpha3(String alpha3) {
        this.alpha3 = alpha3;
    }

    /**
     * No validation. Passing null here leaves a value that the table's NOT NULL column would
     * reject if the instance were written to it.
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The value becomes this instance's key. Nothing here checks it against rows already in the
     * table, so a duplicate only shows up when a write reaches the primary-key constraint.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the name unchanged. Apostrophes are kept single here; only SQL written as literal
     * text, like the seed statements, needs them doubled.
     */
    public void setName(String name) {
        this.name = name;
    }

}
