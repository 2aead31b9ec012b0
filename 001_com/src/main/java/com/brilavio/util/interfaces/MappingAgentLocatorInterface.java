package com.brilavio.util.interfaces;

/**
 * Finds the mapping agent of a given type.
 */
public interface MappingAgentLocatorInterface
{
    MappingAgentProxyInterface findMappingAgent(String mappingAgentType);
}
