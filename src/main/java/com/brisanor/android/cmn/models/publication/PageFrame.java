package com.brisanor.android.cmn.models.publication;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisanor.android.cmn.parsers.ParsedElement;

/**
 * Frame with a title, caption and grid position.
 */
public class PageFrame implements ParsedElement {

    public String title;

    public int column;

    public int row;

    public String caption;

    public Frame frame;

    public PageFrame(String title, int column, int row, String caption, Frame frame) {
        this.title = title;
        this.column = column;
        this.row = row;
        this.caption = caption;
        this.frame = frame;
    }

    @Override
    public Frame getFrameVO() {
        return frame;
    }

    /**
     * Parcelable wrapper for PageFrame. The nested Frame is written through Frame.FrameParcelable.
     */
    public static class PageFrameParcelable implements android.os.Parcelable {
        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        public static final Parcelable.Creator<PageFrameParcelable> CREATOR = new Parcelable.Creator<PageFrameParcelable>() {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * Parcelable.writeToParcel().
             *
             * @param in - The Parcel to read the object's data from.
             * @returns A new instance of the Parcelable class.
             */
            @Override
            public PageFrameParcelable createFromParcel(Parcel in) {
                // Delegates to createFrame so the parcel constructor is the only read path.
                return createFrame(in);
            }

            /**
             * Create a new instance of the Parcelable class.
             *
             * @param in - The Parcel to read the object's data from.
             * @returns A new instance of the Parcelable class.
             */
            public PageFrameParcelable createFrame(Parcel in) {
                return new PageFrameParcelable(in);
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size - Size of the array.
             * @returns An array of the Parcelable class, with every entry initialized to null.
             */
            @Override
            public PageFrameParcelable[] newArray(int size) {
                return createArray(size);
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size - Size of the array.
             * @returns An array of the Parcelable class, with every entry initialized to null.
             */
            public PageFrameParcelable[] createArray(int size) {
                return new PageFrameParcelable[size];
            }
        };
        private PageFrame frame;

        public PageFrame getFrame() {
            return frame;
        }

        public PageFrameParcelable(PageFrame frame) {
            this.frame = frame;
        }

        /**
         * Read order is title, column, row, caption, then the nested frame value. It must match
         * writeToParcel exactly, or every later field is misread.
         */
        public PageFrameParcelable(Parcel in) {
            String title = in.readString();
            int column = in.readInt();
            int row = in.readInt();
            String caption = in.readString();

            // readValue needs a class loader that can see FrameParcelable to rebuild the nested
            // wrapper.
            Object obj = in.readValue(Frame.FrameParcelable.class.getClassLoader());
            // Anything other than a FrameParcelable yields a null frame. Because the writer always
            // writes a wrapper, a null frame comes back as a zero frame instead.
            Frame frm =
                (obj != null && obj instanceof Frame.FrameParcelable ? ((Frame.FrameParcelable) obj).getFrame() : null);

            frame = new PageFrame(title, column, row, caption, frm);
        }

        /**
         * Flatten this Parcelable object into a Parcel.
         *
         * @param dest  - The Parcel in which the object should be written.
         * @param flags - Additional flags about how the object should be written.  May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The wrapped PageFrame must be non-null here. Unlike Frame.FrameParcelable, this side
            // has no null guard.
            dest.writeString(frame.title);
            dest.writeInt(frame.column);
            dest.writeInt(frame.row);
            dest.writeString(frame.caption);

            // Written with writeValue, which records type information, so the reader must use
            // readValue rather than a plain read.
            dest.writeValue(new Frame.FrameParcelable(frame.frame));
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable's marshaled representation
         *
         * @returns A bitmask of CONTENTS_FILE_DESCRIPTOR.
         */
        @Override
        public int describeContents() {
            // No file descriptors are written, so no flags are set.
            return 0;
        }
    }
}
