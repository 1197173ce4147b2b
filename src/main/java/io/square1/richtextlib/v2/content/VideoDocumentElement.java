/*
 * Document element holding a video URL with a width and height, parcelled through the base class
 * CREATOR. write and readFromParcel move the three fields in the same order: URL, width, height.
 * The no-argument constructor marks both sizes as -1 until values are read in.
 */
package io.square1.richtextlib.v2.content;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDocumentElement extends DocumentElement {

  /**
   * Reuses the base class creator instead of defining one for this type.
   */
  public static final Parcelable.Creator<DocumentElement> CREATOR =
      DocumentElement.CREATOR;

  private String mVideoUrl;
  private int mWidth;
  private int mHeight;

  public VideoDocumentElement() {
    // -1 marks width and height as unknown.
    mWidth = -1;
    mHeight = -1;
  }

  public VideoDocumentElement(String videoUrl, int width, int height) {
    mVideoUrl = videoUrl;
    mWidth = width;
    mHeight = height;
  }

  public static VideoDocumentElement newInstance(String videoUrl, int width,
                                                 int height) {
    return new VideoDocumentElement(videoUrl, width, height);
  }

  /**
   * The field order must stay identical to readFromParcel, or the values are read into the wrong
   * fields.
   */
  @Override protected void write(Parcel parcel, int flags) {
    parcel.writeString(mVideoUrl);
    parcel.writeInt(mWidth);
    parcel.writeInt(mHeight);
  }

  @Override public void readFromParcel(Parcel parcel) {
    mVideoUrl = parcel.readString();
    mWidth = parcel.readInt();
    mHeight = parcel.readInt();
  }

  public String getContent() {
    return mVideoUrl;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }
}
