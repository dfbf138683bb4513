/*
 * Contract for checking whether a set of roles may access a path.
 */
package com.valvivo.api.service;

import com.valvivo.api.domain.PermissionResultDTO;

import java.util.Set;

public interface MetaService {
    PermissionResultDTO hasPermission(Set<String> roles,String path);
}
