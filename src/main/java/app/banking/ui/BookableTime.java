/*
 * Plain data holder for one bookable time: a turn string, a result message and a reservation
 * count, available both as public fields and through getters and setters.
 */
package app.banking.ui;

public class BookableTime {
    /**
     * Public and also wrapped by accessors, so a write through either path is seen by the other.
     */
    public String jalaliAvailableTurn;
    public String resultMessage;
    public int reservationCount;

    public int getReservationCount() {
        return reservationCount;
    }

    public void setReservationCount(int reservationCount) {
        this.reservationCount = reservationCount;
    }

    public void setReservationAvailableTurn(String availableTurn){

    }

    public String getJalaliAvailableTurn() {
        return jalaliAvailableTurn;
    }

    public void setJalaliAvailableTurn(String jalaliAvailableTurn) {
        this.jalaliAvailableTurn = jalaliAvailableTurn;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
