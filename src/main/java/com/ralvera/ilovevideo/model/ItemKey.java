package com.ralvera.ilovevideo.model;

public final class ItemKey {
    public boolean enabled;
    public String id;
    public String label;
    public String name;
    public int position;
    public int rank;

    /**
     * Equal when the ids match, or when the references are the same. As a side effect, a match
     * copies the other key's rank into this key's position. hashCode follows the id.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean flag;
        if (obj == null) {
            flag = false;
        } else if (getClass() != obj.getClass()) {
            flag = false;
        } else {
            ItemKey itemKey = (ItemKey) obj;
            if (id != null && id.equals(itemKey.id)) {
                position = itemKey.rank;
                flag = true;
            } else if (this == obj) {
                position = itemKey.rank;
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public final int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
