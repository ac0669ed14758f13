package com.midavio.taogame.update;

/**
 * Type of ConstantValue.updateManager, which nothing sets or reads.
 */
public class UpdateManager {
}
