package com.ixdetix.chat.client;

public interface Client_GeneratedInjector {
  public void injectClient(Client client);
}
