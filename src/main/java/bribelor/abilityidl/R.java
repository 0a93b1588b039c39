package bribelor.abilityidl;

public final class R {
  private R() {}
}
