/*
 * Holds one institution record: _id, name, codeName, an __v int, a list of departments that each
 * carry sub-department names, and a list of places that each carry an address, a place string and
 * a lonlat list. Every field is public and also has a plain setter and getter, so writing the
 * field and calling the setter have the same effect. Department and Place are inner classes, not
 * static ones, so each instance needs an enclosing InstitutionSchema.
 */
package com.brivavik.schema;

import java.util.List;

public class InstitutionSchema {

    public String _id, name, codeName;
    public int  __v;
    public List<Department> departments;
    public List<Place> places;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Inner class, so outside code must create one through an existing outer object, as in
     * institution.new Department().
     */
    public class Department {


        public String name;
        public List<String> subDepartments;

        public void setName(String name) {
            this.name = name;
        }

        public void setSubDepartments(List<String> subDepartments) {
            this.subDepartments = subDepartments;
        }

        public List<String> getSubDepartments() {
            return subDepartments;
        }

        //Getter Methods


        public String getName() {
            return name;
        }
    }

    public class Place {
        public String address, place;
        /**
         * Held as a list of Doubles rather than separate fields, and nothing here checks the
         * list's length or element order.
         */
        public List<Double> lonlat;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLonlat(List<Double> lonlat) {
            this.lonlat = lonlat;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public List<Double> getLonlat() {
            return lonlat;
        }

        public String getAddress() {
            return address;
        }

        public String getPlace() {
            return place;
        }
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show up
     * here.
     */
    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }


    //Getter Methods

    public String getName() {
        return name;
    }

    public int get__v() {
        return __v;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public String get_id() {
        return _id;
    }

    public String getCodeName() {
        return codeName;
    }
}
