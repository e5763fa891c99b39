package remoto.library.api.model;

/**
 * The summary part of a device's state; nothing reads its fields.
 */
public class DeviceStateSummary extends ModelAbstract { }
