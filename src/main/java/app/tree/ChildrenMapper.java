/*
 * Maps a TreeNode to the getOriginal() values of its children, in the children collection's
 * iteration order; one shared instance is kept in a static field.
 */
package app.tree;

import app.filter.Mapper;

import nodes.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import collections.CollectionUtils;

public final class ChildrenMapper implements Mapper {
    public static final ChildrenMapper instance = new app.tree.ChildrenMapper();

    @Override
    public final Iterable getChildren(Object obj) {
        // The argument and every child must be a TreeNode, or the casts throw ClassCastException.
        TreeNode treeNode = (TreeNode) obj;
        int i = Constants.limit;
        Collection collection = treeNode.getChildren();
        Collection arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(collection, 10));
        Iterator iterator = collection.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            } else {
                Object next = iterator.next();
                arrayList.add(((TreeNode) next).getOriginal());
            }
        }
        return (Iterable) arrayList;
    }
}
