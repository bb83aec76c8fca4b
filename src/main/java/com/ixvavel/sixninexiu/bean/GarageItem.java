package com.ixvavel.sixninexiu.bean;

/**
 * One car in the user's garage.
 */
public class GarageItem {

    public int carId;
    public String carName;
    public String carIconUrl;
    public long deadline;
    public boolean active;
    public void setDeadlineBySecond(long second) {
        this.deadline = second;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarIconUrl() {
        return carIconUrl;
    }

    public void setCarIconUrl(String carIconUrl) {
        this.carIconUrl = carIconUrl;
    }

    public long getDeadline() {
        return deadline;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
