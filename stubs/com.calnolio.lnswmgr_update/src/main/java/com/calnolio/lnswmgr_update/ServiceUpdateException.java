// Stand-in for the maker's com.calnolio.lnswmgr_update library: only what lnswmgr_core calls.
package com.calnolio.lnswmgr_update;

/**
 * A failure of the OS service manager, for one service.
 */
public class ServiceUpdateException extends Exception {

    /**
     * Each type with the exit code by which the admin executable reports it.
     */
    public enum Type {
        UNKNOWN_SERVICE_ACCESS_ERROR(1),
        SERVICE_ACCESS_ERROR(2),
        SERVICE_ALREADY_REGISTERED(3),
        SERVICE_ALREADY_RUNNING(4),
        FORBIDDEN_SERVICE_ACCESS(5),
        INVALID_SERVICE_CONFIGURATION(6),
        SERVICE_NOT_STARTED(7),
        SERVICE_ALREADY_MARKED_AS_DELETED(8),
        SERVICE_NOT_FOUND(9),
        ILLEGAL_ACTION(10),
        ABORTED(11),
        UNSUPPORTED_OS(12);

        private final int errorCode;

        Type(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    private final Type type;
    private final String serviceName;
    private final int errorCode;

    public ServiceUpdateException(Type type, String serviceName, int errorCode) {
        super(type + " for service '" + serviceName + "' (error code " + errorCode + ")");
        this.type = type;
        this.serviceName = serviceName;
        this.errorCode = errorCode;
    }

    /**
     * Throws the exception for an exit code of the admin executable; an unknown code gives
     * UNKNOWN_SERVICE_ACCESS_ERROR.
     */
    public static void throwFromErrorCode(int errorCode, String serviceName) throws ServiceUpdateException {
        Type type = Type.UNKNOWN_SERVICE_ACCESS_ERROR;
        for (Type candidate : Type.values()) {
            if (candidate.errorCode == errorCode) {
                type = candidate;
            }
        }
        throw new ServiceUpdateException(type, serviceName, errorCode);
    }

    public Type getType() {
        return type;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
