getStoreCountingCardConsumeListByCardId:
SELECT * FROM StoreCountingCardConsume WHERE cardId=?;
