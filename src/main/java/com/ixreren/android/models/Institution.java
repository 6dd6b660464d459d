/*
 * Describes a financial institution both as a Gson-mapped object and as a row in the institutions
 * table, keyed by a text id. upgradeDB only creates the table, and only for databases below
 * version 24. Two display helpers choose what to show: getName(Context) swaps in a string resource
 * for one special id, and getRightLogoPath prefers a local logo file over the remote URL.
 */
package com.ixreren.android.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.SerializedName;

public class Institution extends Model {
    public static final String TABLE_NAME = "institutions";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LEGAL_NAME = "legal_name";
    public static final String COLUMN_PRODUCTS = "products";
    public static final String COLUMN_RANKING = "ranking";
    public static final String COLUMN_SUPPORT_SYNC = "support_sync";
    public static final String COLUMN_LOGO_URL = "logo_url";
    public static final String COLUMN_LOGO_PATH = "logo_path";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_AUTHENTICATION_FIELDS = "authentication_fields";
    public static final String COLUMN_COUNTRIES = "countries";
    public static final String COLUMN_KEYWORDS = "keywords";

    /**
     * Every column except logo_path and authentication_fields is NOT NULL, so a row can be
     * inserted only when all the other fields are set. support_sync and deleted are stored as
     * integers.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " TEXT NOT NULL PRIMARY KEY,"
            + COLUMN_LEGAL_NAME + " TEXT NOT NULL,"
            + COLUMN_NAME + " TEXT NOT NULL,"
            + COLUMN_SUPPORT_SYNC + " INTEGER NOT NULL,"
            + COLUMN_PRODUCTS + " TEXT NOT NULL,"
            + COLUMN_COUNTRIES + " TEXT NOT NULL,"
            + COLUMN_KEYWORDS + " TEXT NOT NULL,"
            + COLUMN_RANKING + " INTEGER NOT NULL,"
            + COLUMN_LOGO_URL + " TEXT NOT NULL,"
            + COLUMN_LOGO_PATH + " TEXT,"
            + COLUMN_DELETED + " INTEGER NOT NULL,"
            + COLUMN_AUTHENTICATION_FIELDS + " TEXT"
            + ");";

    /**
     * Creates the table once, for databases older than 24; newer ones already have it. newVersion
     * is not read.
     */
    public static void upgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 24) {
            db.execSQL(CREATE_TABLE);
        }
    }

    private String id;

    @SerializedName("legal_name")
    private String legalName;

    private String name;

    @SerializedName("support_sync")
    private boolean supportSync;

    private String products;

    private String countries;

    private String keywords;

    private int ranking;

    @SerializedName("logo_url")
    private String logoUrl;

    @SerializedName("authentication_fields")
    private String authFields;

    /**
     * Local file path of the logo. It has no SerializedName and may be null in the table; when
     * set, it takes priority in getRightLogoPath.
     */
    private String logoPath;

    private boolean deleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    /**
     * For the id carteira, returns the string resource named institution_carteira from this
     * package instead of the stored name; any other id returns name unchanged. id must be
     * non-null. The resource must also exist, because getIdentifier returns 0 when it is missing
     * and getString(0) throws.
     */
    public String getName(Context context) {
        if (id.equals("carteira")) {
            int resourceId = context.getResources().getIdentifier("institution_" + this.id, "string", context.getPackageName());
            return context.getResources().getString(resourceId);
        }

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSupportSync() {
        return supportSync;
    }

    public void setSupportSync(boolean supportSync) {
        this.supportSync = supportSync;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getAuthFields() {
        return authFields;
    }

    public void setAuthFields(String authFields) {
        this.authFields = authFields;
    }

    /**
     * Prefers the local file when one is set: a logoPath of /data/logo.png becomes
     * file:/data/logo.png. A null logoPath falls back to logoUrl.
     */
    public String getRightLogoPath() {
        if (logoPath == null) {
            return logoUrl;
        }
        return "file:" + logoPath;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored name, not the resource-based one from getName(Context), so for the
     * special id the two can differ.
     */
    @Override
    public String toString() {
        return name;
    }
}
