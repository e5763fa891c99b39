/*
 * Empty base type shared by the package's Gson request and response bodies.
 */
package remoto.library.api.server;

abstract class BodyAbstract { }
