/*
 * Holds one user's profile as read from JSON by Gson and lets it travel between Android components
 * as a Parcelable. Gson fills the private fields by name, so the snake_case field names must match
 * the JSON keys. writeToParcel and the Parcel constructor handle the same fields in one fixed
 * order, and CREATOR is what the framework calls to rebuild instances.
 */
package com.zalrotro.schoolboy.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserModel implements Parcelable {

  private String user_id;
  private String photo;
  private String name;
  private long score;
  private int level;
  /**
   * The JSON key is "class", a Java keyword, so the field takes another name and the annotation
   * maps it back.
   */
  @SerializedName("class")
  private String classParam;
  private String hero;
  private String impress;
  private String gadget;
  private String transport;
  private String girl;
  private String username;
  private int is_pro;
  private int place;


  public String getUser_id() {
    return user_id;
  }

  public String getPhoto() {
    return photo;
  }

  public String getName() {
    return name;
  }

  public long getScore() {
    return score;
  }

  public int getLevel() {
    return level;
  }

  public String getClassParam() {
    return classParam;
  }

  public String getHero() {
    return hero;
  }

  public String getImpress() {
    return impress;
  }

  public String getGadget() {
    return gadget;
  }

  public String getTransport() {
    return transport;
  }

  public String getGirl() {
    return girl;
  }

  public String getUsername() {
    return username;
  }

  public int getIs_pro() {
    return is_pro;
  }

  public int getPlace() {
    return place;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setScore(long score) {
    this.score = score;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setClassParam(String classParam) {
    this.classParam = classParam;
  }

  public void setHero(String hero) {
    this.hero = hero;
  }

  public void setImpress(String impress) {
    this.impress = impress;
  }

  public void setGadget(String gadget) {
    this.gadget = gadget;
  }

  public void setTransport(String transport) {
    this.transport = transport;
  }

  public void setGirl(String girl) {
    this.girl = girl;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setIs_pro(int is_pro) {
    this.is_pro = is_pro;
  }

  public void setPlace(int place) {
    this.place = place;
  }

  private boolean isVkFriend;

  /**
   * Empty constructor for building an instance through the setters.
   */
  public UserModel() {
  }

  public boolean isVkFriend() {
    return isVkFriend;
  }

  public void setIsVkFriend(boolean isVkFriend) {
    this.isVkFriend = isVkFriend;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.user_id);
    dest.writeString(this.photo);
    dest.writeString(this.name);
    dest.writeLong(this.score);
    dest.writeInt(this.level);
    dest.writeString(this.classParam);
    dest.writeString(this.hero);
    dest.writeString(this.impress);
    dest.writeString(this.gadget);
    dest.writeString(this.transport);
    dest.writeString(this.girl);
    dest.writeString(this.username);
    dest.writeInt(this.is_pro);
    dest.writeInt(this.place);
    // The flag goes out as a byte, 1 for true and 0 for false; the reader treats any non-zero byte
    // as true.
    dest.writeByte(this.isVkFriend ? (byte) 1 : (byte) 0);
  }

  protected UserModel(Parcel in) {
    this.user_id = in.readString();
    this.photo = in.readString();
    this.name = in.readString();
    this.score = in.readLong();
    this.level = in.readInt();
    this.classParam = in.readString();
    this.hero = in.readString();
    this.impress = in.readString();
    this.gadget = in.readString();
    this.transport = in.readString();
    this.girl = in.readString();
    this.username = in.readString();
    this.is_pro = in.readInt();
    this.place = in.readInt();
    this.isVkFriend = in.readByte() != 0;
  }

  /**
   * The framework looks up this static field by name to unparcel UserModel objects; newArray only
   * allocates a null-filled array of the given size.
   */
  public static final Parcelable.Creator<UserModel> CREATOR = new Parcelable.Creator<UserModel>() {
    @Override
    public UserModel createFromParcel(Parcel source) {
      return new UserModel(source);
    }

    @Override
    public UserModel[] newArray(int size) {
      return new UserModel[size];
    }
  };
}
