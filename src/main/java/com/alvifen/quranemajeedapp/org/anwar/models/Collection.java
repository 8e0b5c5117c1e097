/*
 * Immutable holder of one collection name, fixed at construction.
 */
package com.alvifen.quranemajeedapp.org.anwar.models;

public class Collection {
    private final String collectionName;

    public Collection(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getCollectionName() {
        return collectionName;
    }
}
