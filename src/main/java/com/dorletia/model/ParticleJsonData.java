/*
 * Gson model for a particle JSON response: the data key maps to a list of ParticalDetail, beside
 * the error, category image path, particle path, random, status and message values, each bound by
 * its JSON key.
 */
package com.dorletia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParticleJsonData {

    /**
     * Stays null when the JSON carries no data key.
     */
    @SerializedName("data")
    @Expose
    private List<ParticalDetail> data = null;

    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("category_image_path")
    @Expose
    private String categoryImagePath;
    @SerializedName("particle_path")
    @Expose
    private String particlePath;
    @SerializedName("random")
    @Expose
    private String random;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;

}
