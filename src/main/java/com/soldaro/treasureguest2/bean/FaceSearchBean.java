/*
 * Nests a matched person two levels deep; with no setters, each getter returns null if its field
 * was never filled.
 */
package com.soldaro.treasureguest2.bean;

/**
 * One face search match: the matched person.
 */
public class FaceSearchBean {

    private MatchedObjectBean matchedObject;

    public MatchedObjectBean getMatchedObject() {
        return matchedObject;
    }

    public static class MatchedObjectBean {

        private Person person;

        public Person getPerson() {
            return person;
        }
    }
}
