package media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable album record. writeToParcel and the Parcel constructor must keep the same field
 * order: id, coverPath, bucketName, count.
 */
public class Album implements Parcelable {
  private long id;
  private String coverPath;
  private String bucketName;
  private long count;

  public Album() {
  }

  public Album(long id, String coverPath, String bucketName, long count) {
    this.id = id;
    this.coverPath = coverPath;
    this.bucketName = bucketName;
    this.count = count;
  }

  public long getCount() {
    return count;
  }

  public void setCount(long count) {
    this.count = count;
  }

  /**
   * Albums match on id alone, ignoring the cover path and the bucket name. A null album never
   * matches.
   */
  public boolean isSameAlbum(Album album) {
    return album != null && album.getId() == id;
  }

  protected Album(Parcel in) {
    id = in.readLong();
    coverPath = in.readString();
    bucketName = in.readString();
    count = in.readLong();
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

  public String getBucketName() {
    return bucketName;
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
    dest.writeString(this.coverPath);
    dest.writeString(this.bucketName);
    dest.writeLong(this.count);
  }
}
