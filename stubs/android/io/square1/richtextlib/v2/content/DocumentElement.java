// Stand-in for the rich-text library's document element, which can't be had here. It is a small
// working replacement: the Parcelable base of the document's parts. Writing one records its class
// and then the part's own fields (write); the shared CREATOR makes a new instance of that class
// with its no-argument constructor and lets it read its fields back (readFromParcel).
package io.square1.richtextlib.v2.content;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class DocumentElement implements Parcelable {

    public static final Parcelable.Creator<DocumentElement> CREATOR = new Parcelable.Creator<DocumentElement>() {
        @Override
        public DocumentElement createFromParcel(Parcel source) {
            String className = source.readString();
            DocumentElement element;
            try {
                Class<?> type = Class.forName(className, true, DocumentElement.class.getClassLoader());
                element = type.asSubclass(DocumentElement.class).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
                throw new BadParcelableException("cannot make a document element of class " + className
                        + ": " + e);
            }
            element.readFromParcel(source);
            return element;
        }

        @Override
        public DocumentElement[] newArray(int size) {
            return new DocumentElement[size];
        }
    };

    /** Writes this part's own fields, in the order readFromParcel reads them. */
    protected abstract void write(Parcel parcel, int flags);

    /** Reads back the fields write wrote. */
    public abstract void readFromParcel(Parcel parcel);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        write(dest, flags);
    }
}
