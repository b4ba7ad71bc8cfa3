/*
 * Two strategy constants, QUERY and READ, settle a lookup in which the caller passes whatever it
 * found in its container (possibly null) and a factory for a new element. QUERY returns a found
 * element unchanged, or creates one marked as unread with its declaration missed. READ creates one
 * only when needed and always marks the result as read and declared.
 */
package com.weldenex.build.model.bee;

public abstract class AccessType {
    private String myType;

    public static final AccessType QUERY = new AccessType("Query") {
        public BeeReferenced processFindOrCreate(BeeReferenced takenFromContainer, AccessType.ElementFactory factory) {
            BeeReferenced ret = takenFromContainer;

            if (ret == null) {
                ret = factory.create();
                ret.setWasRead(false);
                ret.setDeclarationMissed(true);
                return ret;
            } else {
                return ret;
            }
        }
    };
    public static final AccessType READ = new AccessType("Read") {
        public BeeReferenced processFindOrCreate(BeeReferenced takenFromContainer, AccessType.ElementFactory factory) {
            BeeReferenced ret = takenFromContainer;

            if (ret == null) {
                ret = factory.create();
            }

            // These flags are also set on an element that already existed, so reading an element
            // that an earlier query created as a placeholder clears its declaration-missed mark.
            ret.setWasRead(true);
            ret.setDeclarationMissed(false);
            return ret;
        }
    };

    private AccessType(String type) {
        this.myType = type;
    }

    public String toString() {
        return this.myType;
    }

    public abstract BeeReferenced processFindOrCreate(BeeReferenced takenFromContainer, AccessType.ElementFactory factory);

    public interface ElementFactory {
        BeeReferenced create();
    }
}
