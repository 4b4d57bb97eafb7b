package com.soldaro.treasureguest2.bean;

/**
 * One face search match: score 0-100 and the matched person.
 */
public class FaceSearchBean {

    private double score;
    private MatchedObjectBean matchedObject;

    public double getScore() {
        return score;
    }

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
