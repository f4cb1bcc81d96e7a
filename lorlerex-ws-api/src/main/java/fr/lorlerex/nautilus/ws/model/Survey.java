/*
 * Holds one survey as a mutable bean with get/set pairs for its text fields, two long dates and a
 * list of CollectedData. Equality and hashing compare values over every field except csr, so two
 * instances filled from the same data compare equal. The list is shared by reference through its
 * getter and setter, so changing it changes the survey's equality and hash as well.
 */
package fr.lorlerex.nautilus.ws.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Survey {

    private String chiefScientist;

    private String comment;

    private String countryCode;

    private String dataCentre;

    /**
     * Starts as an empty ArrayList, so getDataTypes on a fresh instance returns an empty list
     * rather than null; setDataTypes can still store null, which equals and hashCode accept
     * through Objects.
     */
    private List<CollectedData> dataTypes = new ArrayList<>();

    /**
     * Compared with == in equals and boxed by Objects.hash; the shown code sets no unit and no
     * ordering against startDate.
     */
    private long endDate;

    private String laboratories;

    private String name;

    private String projectName;

    private String edmerpCodes;

    private String reference;

    private String crno;

    /**
     * Left out of both equals and hashCode, so surveys that differ only here are equal and hash
     * alike.
     */
    private String csr;

    private String regionName;

    private String shipCode;

    private String shipName;

    private long startDate;

    /**
     * Compares the two long dates before the fourteen object fields, so a date mismatch returns
     * false without comparing strings or the list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain Survey, even with matching fields.
        if (o == null || getClass() != o.getClass()) return false;
        Survey survey = (Survey) o;
        return endDate == survey.endDate &&
                startDate == survey.startDate &&
                Objects.equals(chiefScientist, survey.chiefScientist) &&
                Objects.equals(comment, survey.comment) &&
                Objects.equals(countryCode, survey.countryCode) &&
                Objects.equals(dataCentre, survey.dataCentre) &&
                Objects.equals(dataTypes, survey.dataTypes) &&
                Objects.equals(laboratories, survey.laboratories) &&
                Objects.equals(name, survey.name) &&
                Objects.equals(projectName, survey.projectName) &&
                Objects.equals(edmerpCodes, survey.edmerpCodes) &&
                Objects.equals(reference, survey.reference) &&
                Objects.equals(crno, survey.crno) &&
                Objects.equals(regionName, survey.regionName) &&
                Objects.equals(shipCode, survey.shipCode) &&
                Objects.equals(shipName, survey.shipName);
    }

    /**
     * Hashes the same sixteen fields that equals compares, which keeps equal surveys at equal
     * hashes; the list's hash comes from its current contents, so mutating it changes this value.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                chiefScientist, comment, countryCode, dataCentre, dataTypes,
                endDate, laboratories, name, projectName, edmerpCodes, reference,
                crno, regionName, shipCode, shipName, startDate);
    }

    public String getChiefScientist() {
        return chiefScientist;
    }

    public void setChiefScientist(String chiefScientist) {
        this.chiefScientist = chiefScientist;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDataCentre() {
        return dataCentre;
    }

    public void setDataCentre(String dataCentre) {
        this.dataCentre = dataCentre;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing through it changes this
     * survey in place.
     */
    public List<CollectedData> getDataTypes() {
        return dataTypes;
    }

    /**
     * Keeps the caller's list reference, so the caller's later changes show through this survey;
     * null is accepted.
     */
    public void setDataTypes(List<CollectedData> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getLaboratories() {
        return laboratories;
    }

    public void setLaboratories(String laboratories) {
        this.laboratories = laboratories;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getEdmerpCodes() {
        return edmerpCodes;
    }

    public void setEdmerpCodes(String edmerpCodes) {
        this.edmerpCodes = edmerpCodes;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCrno() {
        return crno;
    }

    public void setCrno(String crno) {
        this.crno = crno;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getShipCode() {
        return shipCode;
    }

    public void setShipCode(String shipCode) {
        this.shipCode = shipCode;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }
}
