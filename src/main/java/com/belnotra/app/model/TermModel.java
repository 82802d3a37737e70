package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One term of a taxonomy (mazaj, features, effective_treatment, contraindications) with the number
 * of plants that have it. Field names double as the JSON keys.
 */
public class TermModel implements Serializable {
    @Expose
    public int term_id;
    @Expose
    public String name;
    @Expose
    public String taxonomy;
    @Expose
    public int count;
    @Expose
    public String error;

    public TermModel(int term_id, String name, String taxonomy, int count, String error) {
        this.term_id = term_id;
        this.name = name;
        this.taxonomy = taxonomy;
        this.count = count;
        this.error = error;
    }

    public int getTerm_id() {
        return term_id;
    }

    public String getName() {
        return name;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public int getCount() {
        return count;
    }

    public void setError(String error) {
        this.error = error;
    }
}
