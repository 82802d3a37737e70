/*
 * Serializable Gson model of one full post: id, title, post name, description, image URL, publish
 * date, author, favourite flag and modification number, plus a set of free-text fields and four
 * lists of TermModel entries. Every field has a matching getter and setter, the 23-argument
 * constructor sets them all at once, and toString summarises only the id and title. Nothing is
 * parsed or checked, so strings and lists are kept exactly as supplied.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs TermModel and the stored list implementations to be
 * Serializable, or writing fails with NotSerializableException.
 */
public class PlantModel implements Serializable {

    @Expose
    public int post_id;
    @Expose
    public String title;
    /**
     * mazaj, features, effective_treatment and contraindications are lists of TermModel that may
     * be null or empty, so code iterating them has to handle both cases.
     */
    @Expose
    public List<TermModel> mazaj;
    @Expose
    public String postname;
    @Expose
    public List<TermModel> features;
    @Expose
    public List<TermModel> effective_treatment;
    @Expose
    public List<TermModel> contraindications;
    /**
     * The fields from ehtiat through edibleoil are free-text strings stored as given, null when
     * not supplied.
     */
    @Expose
    public String ehtiat;
    @Expose
    public String shenakht;
    @Expose
    public String brewed;
    @Expose
    public String sodden;
    @Expose
    public String seed;
    @Expose
    public String dry;
    @Expose
    public String newplant;
    @Expose
    public String sweat;
    @Expose
    public String oil;
    @Expose
    public String edibleoil;
    @Expose
    public String description;
    @Expose
    public String imgUrl;
    /**
     * Kept as a raw string with no date parsing.
     */
    @Expose
    public String publish_date;
    @Expose
    public String author;
    /**
     * favPost is a boxed Boolean that can be null, while postModified is a primitive int that
     * defaults to 0 when absent.
     */
    @Expose
    public Boolean favPost;
    @Expose
    public int postModified;


    /**
     * All 23 arguments are positional and most are Strings or TermModel lists, so swapping two
     * neighbours compiles without error; the order matches the field declarations. Lists are
     * stored by reference, not copied.
     */
    public PlantModel(int post_id, String title, List<TermModel> mazaj, String postname, List<TermModel> features, List<TermModel> effective_treatment, List<TermModel> contraindications, String ehtiat, String shenakht, String brewed, String sodden, String seed, String dry, String newplant, String sweat, String oil, String edibleoil, String description, String imgUrl, String publish_date, String author, Boolean favPost, int postModified) {
        this.post_id = post_id;
        this.title = title;
        this.mazaj = mazaj;
        this.postname = postname;
        this.features = features;
        this.effective_treatment = effective_treatment;
        this.contraindications = contraindications;
        this.ehtiat = ehtiat;
        this.shenakht = shenakht;
        this.brewed = brewed;
        this.sodden = sodden;
        this.seed = seed;
        this.dry = dry;
        this.newplant = newplant;
        this.sweat = sweat;
        this.oil = oil;
        this.edibleoil = edibleoil;
        this.description = description;
        this.imgUrl = imgUrl;
        this.publish_date = publish_date;
        this.author = author;
        this.favPost = favPost;
        this.postModified = postModified;
    }

    public int getPostModified() {
        return postModified;
    }

    public void setPostModified(int postModified) {
        this.postModified = postModified;
    }

    public String getBrewed() {
        return brewed;
    }

    public void setBrewed(String brewed) {
        this.brewed = brewed;
    }

    /**
     * List getters return the stored list itself, so changing the result changes this object's
     * data.
     */
    public List<TermModel> getContraindications() {
        return contraindications;
    }

    public void setContraindications(List<TermModel> contraindications) {
        this.contraindications = contraindications;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDry() {
        return dry;
    }

    public void setDry(String dry) {
        this.dry = dry;
    }

    public String getEdibleoil() {
        return edibleoil;
    }

    public void setEdibleoil(String edibleoil) {
        this.edibleoil = edibleoil;
    }

    public List<TermModel> getEffective_treatment() {
        return effective_treatment;
    }

    public void setEffective_treatment(List<TermModel> effective_treatment) {
        this.effective_treatment = effective_treatment;
    }

    public String getEhtiat() {
        return ehtiat;
    }

    public void setEhtiat(String ehtiat) {
        this.ehtiat = ehtiat;
    }

    public List<TermModel> getFeatures() {
        return features;
    }

    public void setFeatures(List<TermModel> features) {
        this.features = features;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<TermModel> getMazaj() {
        return mazaj;
    }

    public void setMazaj(List<TermModel> mazaj) {
        this.mazaj = mazaj;
    }

    public String getNewplant() {
        return newplant;
    }

    public void setNewplant(String newplant) {
        this.newplant = newplant;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getShenakht() {
        return shenakht;
    }

    public void setShenakht(String shenakht) {
        this.shenakht = shenakht;
    }

    public String getSodden() {
        return sodden;
    }

    public void setSodden(String sodden) {
        this.sodden = sodden;
    }

    public String getSweat() {
        return sweat;
    }

    public void setSweat(String sweat) {
        this.sweat = sweat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public Boolean getFavPost() {
        return favPost;
    }

    public void setFavPost(Boolean favPost) {
        this.favPost = favPost;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    /**
     * Leaves every field at 0 or null for Gson or the setters to fill.
     */
    public PlantModel() {
    }

    @Override
    public String toString() {
        // Output spans several lines, one for the id and one for the title, opened and closed by
        // newlines.
        return "\n" +
                "PlantModel{" + "\n" +
                "postid=" + post_id + "\n" +
                ", title='" + title + "\'" + "\n" +
                "}" + "\n";
    }
}
