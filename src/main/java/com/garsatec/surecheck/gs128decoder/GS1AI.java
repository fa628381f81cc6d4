/*
 * Lists GS1 application identifiers, and getAI returns each constant's digit string; for example,
 * GTIN returns "01" and NetWeightInKilogram2 returns "3102".
 */
package com.garsatec.surecheck.gs128decoder;

public enum GS1AI {
    
    GTIN("01"), ProductionDate("11"), PackDate("13"), SellByDate("15"), ExpiryDate("17"),
    NetWeight("3000"), NetWeightInKilogram1("3101"), NetWeightInKilogram2("3102"), NetWeightInKilogram3("3103"), NetWeightInPounds1("3201"), NetWeightInPounds2("3202"),
    
    BatchLot("10"), SerialNumber("21"), SerialBatch("5000");
    
    private String value;
    
    private GS1AI(String val) {
        this.value = val;
    }
    
    public String getAI() {
        return this.value;
    }

}
