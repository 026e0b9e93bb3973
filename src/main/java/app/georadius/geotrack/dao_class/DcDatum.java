/*
 * One command record for a vehicle: the command's type, status, response and time, plus the
 * registration number. All are strings with getters only, and StatusMoblizeData carries a list of
 * them.
 */
package app.georadius.geotrack.dao_class;

public class DcDatum {
    private String commandType;
    private String commandStatus;
    private String commandResponse;
    private String commandTime;
    private String registrationNo;

    public String getCommandType() {
        return commandType;
    }

    public String getCommandStatus() {
        return commandStatus;
    }

    public String getCommandResponse() {
        return commandResponse;
    }

    public String getCommandTime() {
        return commandTime;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }
}
