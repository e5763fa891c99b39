package remoto.library.api.model;

/**
 * A part of a geocoded address; nothing reads its fields.
 */
public class AddressComponents extends ModelAbstract { }
