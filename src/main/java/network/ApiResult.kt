package network

/**
 * The result of a network call: NetworkResponse.Success carries the parsed answer,
 * NetworkResponse.Error the server's message and error code.
 */
abstract class ApiResult<out T>
