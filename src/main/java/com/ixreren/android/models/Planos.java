/*
 * Names the plans, each paired with a lowercase key string.
 */
package com.ixreren.android.models;

public enum Planos {

    PESSOAL("mais"),
    EMPRESAS("empresas"),
    FREE("free");

    private String description;

    Planos(String description) {
        this.description = description;
    }

    /**
     * Any key other than "empresas" or "mais", including null and "free", falls through to FREE.
     */
    public static Planos getPlanoByKey(String key) {

        if ("empresas".equals(key)) {
            return EMPRESAS;
        } else if ("mais".equals(key)) {
            return PESSOAL;
        } else {
            return FREE;
        }

    }

    public String getDescription() {
        return description;
    }

}
