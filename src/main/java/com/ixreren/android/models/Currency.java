/*
 * Describes one currency and owns the SQLite schema and the built-in seed data for the currencies
 * table. The CREATE_TABLE string and every seed INSERT are built from the same column-name
 * constants, so renaming a constant changes the schema and all the statements together. During an
 * upgrade, upgradeDB creates the table and then calls insertDefaultValues, which must run after
 * the table exists. insertDefaultValues writes its rows inside one transaction, so the table gets
 * either the whole list or none of it. Instances hold the same four values in plain fields with
 * getters and setters; nothing shown maps rows to objects.
 */
package com.ixreren.android.models;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the four columns of one currencies row. The string fields start as null and exponent
 * starts at 0 until set. No setter checks its argument, so a null name or symbol would only be
 * rejected by the NOT NULL columns if it were ever written to the table.
 */
public class Currency extends Model {

    /**
     * Used by CREATE_TABLE and by every seed INSERT. upgradeDB only creates this table and never
     * renames anything, so changing the name would make later statements target a table that older
     * databases do not have.
     */
    public static final String TABLE_NAME = "currencies";

    /**
     * Primary-key column. SQLite compares TEXT with its default BINARY collation, so 'USD' and
     * 'usd' would be stored as two different rows.
     */
    public static final String COLUMN_CODE = "code";

    /**
     * Display name. It has no UNIQUE constraint, and the seed list needs that: UYU and UYI, CLF
     * and CLP, CUC and CUP, and BOB and BOV each share one name.
     */
    public static final String COLUMN_NAME = "name";

    /**
     * Symbol text. Because the column is NOT NULL, seed rows that have no symbol store the blank
     * string ' ' instead of NULL.
     */
    public static final String COLUMN_SYMBOL = "symbol";

    /**
     * Per-currency integer. The seed rows use only the values 0, 2, 3 and 4, and neither the
     * schema nor setExponent puts any bound on it.
     */
    public static final String COLUMN_EXPONENT = "exponent";

    /**
     * Expands to CREATE TABLE currencies(code TEXT NOT NULL PRIMARY KEY,name TEXT NOT NULL,symbol
     * TEXT NOT NULL,exponent INTEGER NOT NULL); with no IF NOT EXISTS. Running it against a
     * database that already has the table therefore throws instead of doing nothing.
     */
    public static final String CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME + "(" +
        COLUMN_CODE   + " TEXT NOT NULL PRIMARY KEY," +
        COLUMN_NAME   + " TEXT NOT NULL," +
        COLUMN_SYMBOL + " TEXT NOT NULL," +
        COLUMN_EXPONENT + " INTEGER NOT NULL);";

    private String code;

    private String name;

    private String symbol;

    /**
     * This is a primitive int, so a Currency that was never given an exponent reports 0. That is
     * the same value the seed stores for rows such as KRW and JPY, so callers cannot tell an unset
     * value from a real 0.
     */
    private int exponent;

    /**
     * Leaves every field at its default; the values are filled in afterwards through the setters.
     */
    public Currency() {
        super();
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public int getExponent() {
        return this.exponent;
    }

    /**
     * Each setter stores its argument exactly as given, with no trimming, case change or null
     * check, and the matching getter returns that same reference.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Schema step for this table during a database upgrade, decided only by oldVersion. With
     * oldVersion 21 it creates and seeds the table. With oldVersion 22 or anything higher it does
     * nothing, on the assumption that the table already exists.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 22) {
            // Creation must come first because every seed INSERT targets this table. This call
            // runs outside the seeding transaction, so if seeding fails the empty table stays. An
            // SQLException here, for example because the table already exists, is not caught and
            // propagates to the caller.
            db.execSQL(CREATE_TABLE);
            // insertDefaultValues reports a failure only by printing a stack trace. upgradeDB
            // therefore returns normally whether or not any rows were written.
            insertDefaultValues(db);
        }
    }

    /**
     * Writes the built-in currency list: 175 INSERT statements inside one transaction.
     * setTransactionSuccessful is reached only if every statement succeeds, and endTransaction
     * then commits. Any exception skips that call, so endTransaction rolls back every row. If the
     * table already holds any of these codes, that row breaks the PRIMARY KEY and throws. The
     * whole batch is then discarded and the existing rows stay as they were.
     */
    public static void insertDefaultValues(SQLiteDatabase db) {
        // One transaction also means one commit for the whole list instead of one per row. It is
        // also what makes the rollback cover rows that were already inserted.
        db.beginTransaction();

        try {
            // Every statement names its columns in the order code, name, symbol, exponent, so each
            // VALUES tuple must keep that order. For this row, 'TWD' goes to code and 2 goes to
            // exponent. The column list is rebuilt from the constants in each statement.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TWD','New Taiwan Dollar','NT$',2);");

            // The exponent 0 is stored as written. A Unicode escape inside a Java literal is
            // replaced by the compiler before the SQL string exists, so SQLite receives the
            // character itself, not the backslash sequence.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KRW','Won','\u20A9',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AWG','Aruban Guilder','\u0192',2);");

            // The three TEXT values are single-quoted SQL literals and exponent is a bare integer.
            // A bare number is stored as an INTEGER directly, with no text-to-number conversion
            // through the column's affinity.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SEK','Swedish Krona','kr',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ARS','Argentine Peso','$',2);");

            // A symbol of ' ' satisfies NOT NULL. Many rows below use the same blank value, so the
            // symbol alone cannot tell these currencies apart.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('INR','Indian Rupee',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SRD','Surinam Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BRL','Brazilian Real','R$',2);");

            // First row with exponent 3. Together with the 0 rows and the single 4 row, it shows
            // the column varies per currency and is not fixed at 2.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('IQD','Iraqi Dinar',' ',3);");

            // Long names with spaces need no special handling: a TEXT column has no length limit,
            // and this literal contains no single quote that would need escaping.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('UYU','Peso Uruguayo Uruguay Peso en Unidades Indexadas','$U',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BTN','Indian Rupee Ngultrum',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('COU','Colombian Peso Unidad de Valor Real','$',2);");

            // Non-ASCII symbols like this one are written as literal characters rather than
            // escapes. The source must be compiled with an encoding that can hold them, or the
            // symbol text that reaches the table will differ.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('RUB','Russian Ruble','руб',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BWP','Pula','P',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ZWL','Zimbabwe Dollar',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MOP','Pataca',' ',2);");

            // Written as a Unicode escape like the KRW and AWG rows, while other rows use literal
            // characters. Both forms produce the same kind of Java string, so the stored value
            // does not show which form the source used.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SAR','Saudi Riyal','\uFDFC',2);");

            // Each row is independent: the table has no autoincrement or ordering column, so the
            // order of these statements has no effect on the final contents.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BYR','Belarussian Ruble','p.',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('EUR','Euro','\u20AC',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AOA','Kwanza',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LSL','Rand Loti',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SOS','Somali Shilling','S',2);");

            // Rows whose stored names are 'Gold', 'Platinum', 'SDR' and similar go into the same
            // table as the national currencies. Nothing in the schema marks them as a different
            // kind of row.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XAU','Gold',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TJS','Somoni',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BAM','Convertible Marks','KM',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KGS','Som','лв',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GEL','Lari',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ALL','Lek','Lek',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('DJF','Djibouti Franc',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MZN','Metical','MT',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('NOK','Norwegian Krone','kr',2);");

            // The list is not sorted by code. Any reader that needs a sorted list must use ORDER
            // BY, because SQLite guarantees no row order without it.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('USD','US Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CDF','Congolese Franc',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XPT','Platinum',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XAG','Silver',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MDL','Moldovan Leu',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PHP','Philippine Peso','Php',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('THB','Baht','฿',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KZT','Tenge','лв',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TRY','Turkish Lira','TL',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CUC','Cuban Peso Peso Convertible','₱',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SZL','Lilangeni',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('RWF','Rwanda Franc',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('NZD','New Zealand Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('RON','New Leu','lei',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PAB','Balboa US Dollar','B/.',2);");

            // This row is inserted like every other, so reading the whole table returns it along
            // with the rest unless the reader filters by code.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XTS','Codes specifically reserved for testing purposes',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LTL','Lithuanian Litas','Lt',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XPD','Palladium',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KHR','Riel','៛',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('IDR','Rupiah','Rp',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SYP','Syrian Pound','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XOF','CFA Franc BCEAO',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BZD','Belize Dollar','BZ$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MUR','Mauritius Rupee','₨',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XBD','European Unit of Account 17(E.U.A.-17)',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GYD','Guyana Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ILS','New Israeli Sheqel','₪',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('HUF','Forint','Ft',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XBB','European Monetary Unit (E.M.U.-6)',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ZMK','Zambian Kwacha',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ETB','Ethiopian Birr',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('QAR','Qatari Rial','﷼',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('DKK','Danish Krone','kr',2);");

            // The doubled quote is SQL's escape for a single quote inside a string literal, so the
            // stored name contains one apostrophe. A lone quote here would end the literal early,
            // make the statement throw, and roll back the entire seed.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TOP','Pa''anga',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XPF','CFP Franc',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XCD','East Caribbean Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KMF','Comoro Franc',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('UZS','Uzbekistan Sum','лв',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('DZD','Algerian Dinar',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XFU','UIC-Franc',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MYR','Malaysian Ringgit','RM',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MXV','Mexican Peso Mexican Unidad de Inversion (UDI)','UDI',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GTQ','Quetzal','Q',2);");

            // Shares its name and symbol with the UYU row but has its own code and exponent 0.
            // This works only because name and symbol carry no UNIQUE constraint.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('UYI','Peso Uruguayo Uruguay Peso en Unidades Indexadas','$U',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CVE','Cape Verde Escudo',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XBA','Bond Markets Units European Composite Unit (EURCO)',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CZK','Czech Koruna','Kč',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LVL','Latvian Lats','Ls',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PEN','Nuevo Sol','S/.',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BOB','Boliviano Mvdol','$b',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MMK','Kyat',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MGA','Malagasy Ariary',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KPW','North Korean Won','₩',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('VEF','Bolivar Fuerte','Bs',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('COP','Colombian Peso','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MWK','Kwacha',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('VUV','Vatu',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('JOD','Jordanian Dinar',' ',3);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MXN','Mexican Peso','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SBD','Solomon Islands Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('IRR','Iranian Rial','﷼',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TND','Tunisian Dinar',' ',3);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('NAD','Rand Namibia Dollar',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CUP','Cuban Peso Peso Convertible','₱',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BBD','Barbados Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('STD','Dobra',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BDT','Taka',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MNT','Tugrik','₮',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('JMD','Jamaican Dollar','J$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('VND','Dong','₫',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GIP','Gibraltar Pound','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AZN','Azerbaijanian Manat','ман',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PGK','Kina',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TTD','Trinidad and Tobago Dollar','TT$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KYD','Cayman Islands Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('HKD','Hong Kong Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BOV','Boliviano Mvdol','$b',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TMT','Manat',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PLN','Zloty','zł',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ISK','Iceland Krona','kr',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BMD','Bermudian Dollar (customarily known as Bermuda Dollar)','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XDR','SDR',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XBC','European Unit of Account 9(E.U.A.-9)',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MKD','Denar','ден',2);");

            // The only row with exponent 4. The INTEGER column accepts any whole number, so a
            // later row could just as well store a larger value.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CLF','Chilean Peso Unidades de fomento','$',4);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SLL','Leone',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SVC','El Salvador Colon US Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ANG','Netherlands Antillian Guilder','ƒ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BSD','Bahamian Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LKR','Sri Lanka Rupee','₨',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('FJD','Fiji Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PYG','Guarani','₲',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ZAR','Rand','R',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GBP','Pound Sterling','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AFN','Afghani','؋',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CAD','Canadian Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('UAH','Hryvnia','₴',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('HNL','Lempira','L',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('DOP','Dominican Peso','RD$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('NPR','Nepalese Rupee','₨',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KES','Kenyan Shilling',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CHF','Swiss Franc','CHF',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LYD','Libyan Dinar',' ',3);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('FKP','Falkland Islands Pound','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MVR','Rufiyaa',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AED','UAE Dirham',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('ERN','Nakfa',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('WST','Tala',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('PKR','Pakistan Rupee','₨',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BND','Brunei Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BGN','Bulgarian Lev','лв',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('NIO','Cordoba Oro','C$',2);");

            // Shares its symbol with the CNY row further down. Symbols are not unique, so a lookup
            // by symbol can match several rows.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('JPY','Yen','¥',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GMD','Dalasi',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GNF','Guinea Franc',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('EEK','Kroon',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('XAF','CFA Franc BEAC',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MAD','Moroccan Dirham',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('KWD','Kuwaiti Dinar',' ',3);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AMD','Armenian Dram',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('AUD','Australian Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('MRO','Ouguiya',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('NGN','Naira','₦',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('OMR','Rial Omani','﷼',3);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CNY','Yuan Renminbi','¥',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('UGX','Uganda Shilling',' ',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('YER','Yemeni Rial','﷼',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LRD','Liberian Dollar','$',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SGD','Singapore Dollar','$',2);");

            // Same name as the CLF row but exponent 0 instead of 4, so code is the only column
            // that tells these two rows apart.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CLP','Chilean Peso Unidades de fomento','$',0);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SCR','Seychelles Rupee','₨',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SDG','Sudanese Pound',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('CRC','Costa Rican Colon','₡',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('HTG','Gourde US Dollar',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('HRK','Croatian Kuna','kn',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LAK','Kip','₭',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('EGP','Egyptian Pound','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('SHP','Saint Helena Pound','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('GHS','Cedi',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('LBP','Lebanese Pound','£',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('RSD','Serbian Dinar','Дин.',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('TZS','Tanzanian Shilling',' ',2);");

            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BHD','Bahraini Dinar',' ',3);");

            // New rows must go above setTransactionSuccessful. A statement placed after that call
            // could fail without stopping the commit, so it would no longer be covered by the
            // all-or-nothing rule.
            db.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_CODE + ", " + COLUMN_NAME + ", " + COLUMN_SYMBOL + ", " + COLUMN_EXPONENT + ") " +
              "VALUES('BIF','Burundi Franc',' ',0);");

            // Reached only when every INSERT above returned without throwing. It marks the
            // transaction so that endTransaction commits instead of rolling back.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            // Catching Exception keeps a bad seed row from aborting the caller. The failure is
            // only printed and the method returns normally. Because setTransactionSuccessful was
            // skipped, the finally block rolls back any rows already inserted in this call.
            e.printStackTrace();
        } finally {
            // Runs on both the success and failure paths, so the transaction opened at the top is
            // always closed. It commits if the transaction was marked successful and otherwise
            // rolls back, which after a failed seed leaves the table as it was before the call.
            db.endTransaction();
        }
    }

}
