/*
 * Stand-in for Drake Net's HTTP method enum (com.drake.net.request.Method).
 */
package com.drake.net.request

enum class Method {
    GET, POST, PUT
}
