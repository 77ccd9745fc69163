package media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable album record. writeToParcel and the Parcel constructor must keep the same field
 * order: id, name, path, lastUpdated.
 */
public class Album implements Parcelable {
  private long id;
  private String name;
  private String path;
  private long lastUpdated;

  public Album() {
  }

  public Album(long id, String name, String path, long lastUpdated) {
    this.id = id;
    this.name = name;
    this.path = path;
    this.lastUpdated = lastUpdated;
  }

  public long getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  /**
   * Albums match on id alone, ignoring name and path. A null album never matches.
   */
  public boolean isSameAlbum(Album album) {
    return album != null && album.getId() == id;
  }

  protected Album(Parcel in) {
    id = in.readLong();
    name = in.readString();
    path = in.readString();
    lastUpdated = in.readLong();
  }

  public static final Creator<Album> CREATOR = new Creator<Album>() {
    @Override
    public Album createFromParcel(Parcel source) {
      return new Album(source);
    }

    @Override
    public Album[] newArray(int size) {
      return new Album[size];
    }
  };

  public String getPath() {
    return path;
  }

  public long getId() {
    return id;
  }

  /**
   * -1 is reserved, so a real album id must differ from it.
   */
  public boolean isAll() {
    return id == -1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.name);
    dest.writeString(this.path);
    dest.writeLong(this.lastUpdated);
  }
}
