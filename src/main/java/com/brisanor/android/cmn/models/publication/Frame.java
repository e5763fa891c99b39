package com.brisanor.android.cmn.models.publication;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisanor.android.cmn.parsers.ParsedElement;

/**
 * Frame coordinates.
 */
public class Frame implements ParsedElement {
    public int x;
    public int y;
    public int width;
    public int height;

    public Frame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns itself so a Frame can stand wherever a ParsedElement frame is asked for.
     */
    public Frame getFrameVO() {
        return this;
    }

    /**
     * Parcelable wrapper for Frame. The four ints go out and come back in the order x, y, width,
     * height, and both sides must keep that order.
     */
    public static class FrameParcelable implements android.os.Parcelable {
        /**
         * Interface that must be implemented and provided as a public CREATOR
         * field that generates instances of your Parcelable class from a Parcel.
         */
        public static final Parcelable.Creator<FrameParcelable> CREATOR = new Parcelable.Creator<FrameParcelable>() {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * Parcelable.writeToParcel().
             *
             * @param in - The Parcel to read the object's data from.
             * @returns A new instance of the Parcelable class.
             */
            @Override
            public FrameParcelable createFromParcel(Parcel in) {
                // Delegates to createFrame so the parcel constructor is the only read path.
                return createFrame(in);
            }

            /**
             * Create a new instance of the Parcelable class.
             *
             * @param in - The Parcel to read the object's data from.
             * @returns A new instance of the Parcelable class.
             */
            public FrameParcelable createFrame(Parcel in) {
                return new FrameParcelable(in);
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size - Size of the array.
             * @returns An array of the Parcelable class, with every entry initialized to null.
             */
            @Override
            public FrameParcelable[] newArray(int size) {
                // Returns an array with every slot null, as Parcelable.Creator expects.
                return createArray(size);
            }

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size - Size of the array.
             * @returns An array of the Parcelable class, with every entry initialized to null.
             */
            public FrameParcelable[] createArray(int size) {
                return new FrameParcelable[size];
            }
        };
        /**
         * Null only when the wrapper was built with a null frame. A wrapper read from a parcel
         * always holds a frame.
         */
        private Frame frame;

        public Frame getFrame() {
            return frame;
        }

        public FrameParcelable(Frame frame) {
            this.frame = frame;
        }

        /**
         * Reads in the same order writeToParcel writes. Java evaluates the arguments left to
         * right, which keeps the order.
         */
        public FrameParcelable(Parcel in) {
            frame = new Frame(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        /**
         * Flatten this Parcelable object into a Parcel.
         *
         * @param dest  - The Parcel in which the object should be written.
         * @param flags - Additional flags about how the object should be written.  May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null frame is written as four zeros, so it reads back as Frame(0, 0, 0, 0) rather
            // than null.
            dest.writeInt(frame != null ? frame.x : 0);
            dest.writeInt(frame != null ? frame.y : 0);
            dest.writeInt(frame != null ? frame.width : 0);
            dest.writeInt(frame != null ? frame.height : 0);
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
