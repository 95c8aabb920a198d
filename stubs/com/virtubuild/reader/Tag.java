/*
 * Stand-in for the maker's com.virtubuild.reader.Tag, whose reader library no
 * registry serves: a named node with string parameters and ordered subtags,
 * with only the members that the chart builder and its TagParser call.
 */
package com.virtubuild.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Tag implements Iterable<Tag> {

    private final String name;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final List<Tag> subtags = new ArrayList<Tag>();

    public Tag(String name) {
        this.name = name;
    }

    public boolean nameIs(String name) {
        return this.name.equals(name);
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    /**
     * @return the first subtag with the given name, null if there is none
     */
    public Tag getSubtag(String name) {
        for (Tag tag : subtags) {
            if (tag.nameIs(name)) {
                return tag;
            }
        }
        return null;
    }

    public void addSubtag(Tag tag) {
        subtags.add(tag);
    }

    @Override
    public Iterator<Tag> iterator() {
        return subtags.iterator();
    }
}
