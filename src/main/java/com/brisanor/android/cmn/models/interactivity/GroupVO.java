/*
 * Group element model holding a label, an expanded flag, a base path, a list of page frames and
 * its own frame, plus a Parcelable wrapper for passing it through Android parcels. copy and clone
 * create a new GroupVO but share the items list and frame with the original. The wrapper writes
 * strings before its flags, unlike ContainerVO, so the read and write orders here must match each
 * other and not that class.
 */
package com.brisanor.android.cmn.models.interactivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.Frame.FrameParcelable;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.models.publication.PageFrame.PageFrameParcelable;
import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

public class GroupVO extends BaseVO implements ParsedElement {

    public String label;
    public ArrayList<PageFrame> items;
    public boolean expanded;
    public Frame frame;
    public String basePath;

    public GroupVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        super(uid, id, zOrder, title, icon, interactive);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Uses copy rather than Object.clone, so the returned object is always a GroupVO created
        // through the constructor.
        return copy();
    }

    public GroupVO copy() {
        GroupVO clonezed = new GroupVO(this.uid, this.id
                , this.zOrder, this.title, this.icon, this.interactive);
        clonezed.label = this.label;
        clonezed.expanded = this.expanded;
        clonezed.frame = this.frame;
        // The list reference is shared, so changes to one group's items are seen by its copy.
        clonezed.items = this.items;
        clonezed.basePath = this.basePath;
        return clonezed;
    }

    @Override
    public Frame getFrameVO() {
        // The frame lives in a field named frame here, not frameVO as in the sibling models.
        return this.frame;
    }

    public static class GroupVOParcelable implements Parcelable {

        /**
         * Held by reference; getGroup hands back this same GroupVO.
         */
        private GroupVO group;

        public GroupVO getGroup() {
            return this.group;
        }

        public GroupVOParcelable(GroupVO group) {
            this.group = group;
        }

        public GroupVOParcelable(Parcel p) {
            int uid = p.readInt();
            int id = p.readInt();
            int zOrder = p.readInt();
            String title = p.readString();
            // label and basePath are read right after title because writeToParcel writes all three
            // strings before the flags.
            String label = p.readString();
            String basePath = p.readString();
            // Must match the three flags written, since readBooleanArray requires equal lengths;
            // indexes are icon, interactive, expanded.
            boolean[] bytes = new boolean[3];
            p.readBooleanArray(bytes);
            final boolean icon = bytes[0];
            final boolean interactive = bytes[1];
            final boolean expanded = bytes[2];

            this.group = new GroupVO(uid, id, zOrder, title, icon, interactive);
            this.group.expanded = expanded;
            this.group.label = label;
            this.group.basePath = basePath;

            // Consumes the count written before the array so that the following
            // readParcelableArray starts at its own length prefix.
            int length =p.readInt();
            Parcelable[] data = new Parcelable[length];
            data = p.readParcelableArray(PageFrameParcelable.class.getClassLoader());
            ArrayList<PageFrame> groups = new ArrayList<PageFrame>();

            // Each element is cast to PageFrameParcelable and unwrapped in order; any other type
            // fails the cast.
            for (Parcelable groupitem : data) {
                final PageFrame frameGroupVO = ((PageFrameParcelable) groupitem).getFrame();
                groups.add(frameGroupVO);
            }
            this.group.items = groups;

            // Read last to mirror the final writeValue in writeToParcel.
            this.group.frame = ((FrameParcelable) p.readValue(FrameParcelable.class
                    .getClassLoader())).getFrame();
        }

        public static final Creator<GroupVOParcelable> CREATOR = new Creator<GroupVOParcelable>() {
            @Override
            public GroupVOParcelable createFromParcel(Parcel p) {
                return new GroupVOParcelable(p);
            }

            @Override
            public GroupVOParcelable[] newArray(int size) {
                return new GroupVOParcelable[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Layout: uid, id, zOrder, title, label, basePath, three flags, item count, item array, frame.
            dest.writeInt(this.group.uid);
            // Requires group and its items list to be non-null, since items.size() is called
            // below.
            dest.writeInt(this.group.id);
            dest.writeInt(this.group.zOrder);
            dest.writeString(this.group.title);
            dest.writeString(this.group.label);
            dest.writeString(this.group.basePath);

            boolean[] bytes = new boolean[3];
            bytes[0] = this.group.icon;
            bytes[1] = this.group.interactive;
            bytes[2] = this.group.expanded;

            dest.writeBooleanArray(bytes);

            // store pageframes as parcelables

            PageFrameParcelable[] pageframes = new PageFrameParcelable[this.group.items.size()];
            // For example, two items produce a two-slot wrapper array and the count 2 ahead of it.
            int i = 0;
            for (PageFrame item : this.group.items) {
                pageframes[i] = new PageFrameParcelable(item);
                i++;
            }

            dest.writeInt(pageframes.length);
            dest.writeParcelableArray(pageframes, flags);

            FrameParcelable frame = new FrameParcelable(this.group.frame);
            dest.writeValue(frame);
        }
    }
}
