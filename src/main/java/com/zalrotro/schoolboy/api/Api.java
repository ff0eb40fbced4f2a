/*
 * Declares the game server's endpoints as a Retrofit interface, and App creates the
 * implementation. Every call but getConfig posts form-encoded fields, and each call returns a
 * BaseModel envelope whose payload type differs per endpoint. Most calls carry a uid field.
 * FeedbackTask and SetNameTask build it with ApiZalroTroTask.generateUID from a salt and the same
 * values they send, so the server can check it against the fields.
 */
package com.zalrotro.schoolboy.api;

import com.zalrotro.schoolboy.model.SBAlert;
import com.zalrotro.schoolboy.model.SBConfig;
import com.zalrotro.schoolboy.model.SBOurAds;
import com.zalrotro.schoolboy.model.SBRate;
import com.zalrotro.schoolboy.model.SBRef;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * The game's server. Each call is synchronous and throws on a network failure.
 */
public interface Api {

    /**
     * Every value goes as a string field, the root check and time-zone offset included, so callers
     * format them before the call. The AuthModel payload comes back inside the usual envelope.
     */
    @FormUrlEncoded
    @POST("/register")
    BaseModel<AuthModel> register(@Field("model") String model, @Field("device_model") String deviceModel,
                                  @Field("device_name") String deviceName, @Field("device_os") String deviceOs,
                                  @Field("platform") String platform, @Field("root") String rootCheck,
                                  @Field("locale") String locale, @Field("time_zone") String timeZone,
                                  @Field("time_zone_offset") String timeZoneOffset, @Field("token") String token,
                                  @Field("uid") String uId);

    @GET("/config")
    BaseModel<SBConfig> getConfig();

    @FormUrlEncoded
    @POST("/alert")
    BaseModel<SBAlert> alert(@Field("uid") String uId);

    /**
     * The boolean test flag is written into the form as its string form.
     */
    @FormUrlEncoded
    @POST("/ads")
    BaseModel<SBOurAds> ourAds(@Field("locale") String locale, @Field("type") String type, @Field("test") boolean test);

    @FormUrlEncoded
    @POST("/ref")
    BaseModel<SBRef> ref(@Field("type") String type, @Field("platform") String platform, @Field("uid") String uId);

    @FormUrlEncoded
    @POST("/rate")
    BaseModel<SBRate> rate(@Field("uid") String uId);

    /**
     * state and score send their numbers as strings and return an untyped payload, so callers can
     * judge them only by the result code.
     */
    @FormUrlEncoded
    @POST("/state")
    BaseModel<Object> state(@Field("level") String level, @Field("type") String type, @Field("value") String value,
                            @Field("uid") String uId);

    @FormUrlEncoded
    @POST("/score")
    BaseModel<Object> score(@Field("level") String level, @Field("xp") String xp, @Field("actives") String actives,
                            @Field("rub") String rub, @Field("gold") String gold, @Field("uid") String uId);

    @FormUrlEncoded
    @POST("/call_friend")
    BaseModel<Object> callFriend(@Field("friend_id") String friendId, @Field("uid") String uId);

    @FormUrlEncoded
    @POST("/name")
    BaseModel<Object> setName(@Field("name") String name, @Field("uid") String uId);

    @FormUrlEncoded
    @POST("/feedback")
    BaseModel<Object> feedback(@Field("rating") String rating, @Field("text") String text, @Field("uid") String uId);
}
