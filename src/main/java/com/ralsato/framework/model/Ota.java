/*
 * Pairs an inherited id with an integer status; two instances are equal only when both the id and
 * the status match.
 */
package com.ralsato.framework.model;

public class Ota extends Identifiable {
    private int status;

    public Ota() {}

    /**
     * Writes the id field inherited from Identifiable directly.
     */
    public Ota(int otaId, int status) {
        this.id = otaId;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Ota){
            return getId().equals(((Ota) obj).getId()) && getStatus() == ((Ota) obj).getStatus();
        }
        return false;
    }
}
