/*
 * Models a person as a Parcelable that screens hand to each other, with a nested Properties for
 * the blacklist note and arrival message. Besides the parceling pair, which must read and write
 * fields in the same order, it derives a whole-year age from the stored birthday and a type label
 * through ConvertType. Only gender has a setter; the other fields are filled by the Parcel
 * constructor or left at their defaults.
 */
package com.soldaro.treasureguest2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaro.treasureguest2.utils.ConvertType;

import java.util.Calendar;

/**
 * type: 0 new visitor, 1 student/VIP, 2 employee, 3 frequent, 4 blacklist. gender: 0 unknown,
 * 1 male, 2 female. Times are epoch milliseconds.
 */
public class Person implements Parcelable {

    private int id;
    private String name;
    private int type;
    private int gender;
    private long birthday;
    private long createTime;
    private String fullFaceUrl;
    private Properties properties;

    public Person() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side without the other
     * shifts every later value.
     */
    protected Person(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        gender = in.readInt();
        birthday = in.readLong();
        createTime = in.readLong();
        fullFaceUrl = in.readString();
        // properties may be null; readParcelable restores that null, so callers of getProperties
        // must allow for it.
        properties = in.readParcelable(Properties.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(gender);
        dest.writeLong(birthday);
        dest.writeLong(createTime);
        dest.writeString(fullFaceUrl);
        dest.writeParcelable(properties, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFullFaceUrl() {
        return fullFaceUrl;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Whole years from the birthday to now; 0 when no birthday is stored.
     */
    public int getAgeByBirthday() {
        // A birthday of 0 means none was stored, so it yields 0 rather than an age counted from
        // the epoch start.
        if (birthday == 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        // Starts from the year difference, then subtracts one if this year's birthday has not come
        // yet: born on day 15 of a month and checked on day 10 of that month 34 years later gives
        // 34 - 1 = 33. Both months come from Calendar in the same 0-based form, so comparing them
        // is consistent.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // Clamps at 0, so a birthday later than now gives 0 instead of a negative age.
        return Math.max(age, 0);
    }

    public String getTypeCustomer() {
        // The raw type code is handed to ConvertType.personTypeConvert, which chooses the label.
        return ConvertType.personTypeConvert(type);
    }

    /**
     * comment: blacklist note. notifMsg: the arrival message shown in notifications.
     */
    public static class Properties implements Parcelable {

        private String comment;
        private String notifMsg;

        public Properties() {
        }

        /**
         * Reads comment then notifMsg, matching writeToParcel; either may be null.
         */
        protected Properties(Parcel in) {
            comment = in.readString();
            notifMsg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(comment);
            dest.writeString(notifMsg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Properties> CREATOR = new Creator<Properties>() {
            @Override
            public Properties createFromParcel(Parcel in) {
                return new Properties(in);
            }

            @Override
            public Properties[] newArray(int size) {
                return new Properties[size];
            }
        };

        public String getComment() {
            return comment;
        }

        public String getNotifMsg() {
            return notifMsg;
        }
    }
}
