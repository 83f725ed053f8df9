/*
 * Wraps a failed server-initialization job, with nested errors for each stage: installing
 * services, starting services, generating secrets, initializing the database and running
 * migrations. Each takes an underlying Error as its cause, and the two service stages also carry
 * the list of service configurations involved.
 */
package com.elverel.test.serveradministration.disambiguation.errors;

import com.elverel.service.ServiceConfiguration;

import java.util.List;

public class InitializeServerJobError extends Error {

  public InitializeServerJobError(Error cause) {
    super(cause);
  }

  /**
   * The nested classes extend Error directly, not the outer class, so catching
   * InitializeServerJobError does not catch them.
   */
  public static class InstallingServicesError extends Error {

    private List<ServiceConfiguration> m_servicesInInstallFailed;

    public InstallingServicesError(Error cause, List<ServiceConfiguration> servicesInInstallFailed) {
      super(cause);
      // Keeps the caller's list reference, and the getter returns that same list.
      m_servicesInInstallFailed = servicesInInstallFailed;
    }

    public List<ServiceConfiguration> getServicesInInstallFailed() {
      return m_servicesInInstallFailed;
    }
  }

  public static class StartingServicesError extends Error {

    private List<ServiceConfiguration> m_servicesInError;

    public StartingServicesError(Error cause, List<ServiceConfiguration> servicesInErrorState) {
      super(cause);
      m_servicesInError = servicesInErrorState;
    }

    public List<ServiceConfiguration> getServicesInErrorState() {
      return m_servicesInError;
    }
  }

  public static class GeneratingSecretsError extends Error {

    public GeneratingSecretsError(Error cause) {
      super(cause);
    }

  }

  public static class DbInitializationError extends Error {

    public DbInitializationError(Error cause) {
      super(cause);
    }
  }

  public static class RunMigrationsError extends Error {

    public RunMigrationsError(Error cause) {
      super(cause);
    }
  }
}
