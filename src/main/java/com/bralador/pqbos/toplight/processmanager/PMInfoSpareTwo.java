/*
 * Empty final class that declares no fields or methods either.
 */
package com.bralador.pqbos.toplight.processmanager;

public final class PMInfoSpareTwo {
}
